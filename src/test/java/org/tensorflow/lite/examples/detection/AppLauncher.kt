/*
 * Runs the app's launcher activity under Robolectric and prints the text of every TextView in its
 * window, walking the view tree depth-first.
 */
package org.tensorflow.lite.examples.detection

import android.app.Activity
import android.view.*
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

/** The start, not a test: launches the app, printing its screen's words. */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The activity class comes from the launch intent's component name, so the manifest's
        // launcher is built whatever it is, and the !! operators fail at once if none is declared.
        val screen = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        printTexts(Robolectric.buildActivity(screen, intent).setup().get().window.decorView)
    }

    private fun printTexts(view: View) {
        if (view is TextView) println(view.text)
        // Children are visited by index, so the printed texts follow layout-tree order.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
