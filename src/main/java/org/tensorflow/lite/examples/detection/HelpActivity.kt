/*
 * Shows the help screen with a banner ad and offers an interstitial ad when the back button is
 * tapped. Closing that ad, tapping back with no ad loaded, or pressing system back all end by
 * starting DetectorActivity and finishing this screen.
 */
package org.tensorflow.lite.examples.detection

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class HelpActivity : AppCompatActivity() {
    /**
     * Set in initAdMob during onCreate. The click listener reads it only later, so it is set
     * before any tap.
     */
    private lateinit var interstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        findViewById<ImageView>(R.id.activity_help_backButton).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // When the ad is loaded, its onAdClosed listener makes the switch instead.
                    if (interstitialAd.isLoaded) interstitialAd.show()
                    else launchDetectorActivity()
                }
            }
        )

        initAdMob()
    }

    private fun initAdMob() {
        val adRequest: AdRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.activity_help_bannerView).loadAd(adRequest)
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.admob_interstitial_id)
        interstitialAd.loadAd(adRequest)
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                launchDetectorActivity()
            }
        }
    }

    private fun launchDetectorActivity() {
        startActivity(Intent(this, DetectorActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
        // System back skips the interstitial and does not call super.
        launchDetectorActivity()
    }
}
