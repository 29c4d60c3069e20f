/*
 * Shows the launcher screen, whose two buttons each start About or Help and then finish this
 * activity, so the launcher is never left beneath the screen it opened.
 */
package org.tensorflow.lite.examples.detection

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/** The launcher screen; it opens About and Help, whose exits end here. */
class DetectorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detector)
        findViewById<View>(R.id.activity_detector_aboutButton).setOnClickListener {
            launchActivity(AboutActivity::class.java)
        }
        findViewById<View>(R.id.activity_detector_helpButton).setOnClickListener {
            launchActivity(HelpActivity::class.java)
        }
    }

    private fun launchActivity(activity: Class<*>) {
        startActivity(Intent(this, activity))
        // Because the launcher finishes here, getting back to it depends on the opened screen
        // starting it again, which the tests check for both screens.
        finish()
    }
}
