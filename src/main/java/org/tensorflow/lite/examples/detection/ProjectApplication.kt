/*
 * Starts the Mobile Ads SDK with the app id from resources when the process starts, before any
 * activity loads a banner or interstitial ad.
 */
package org.tensorflow.lite.examples.detection

import android.annotation.SuppressLint
import android.app.Application
import com.google.android.gms.ads.MobileAds

@SuppressLint("Registered")
class ProjectApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        initAdMob()
    }

    private fun initAdMob() {
        MobileAds.initialize(this, getString(R.string.admob_app_id))
    }
}
