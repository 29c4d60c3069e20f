/*
 * Checks the launcher, About and Help screens under Robolectric: navigation between them, the link
 * spans in the About text, the back paths with and without a loaded interstitial ad, and the
 * banners. Screens built through open go through the full lifecycle, and navigation is judged by
 * opened.
 */
package org.tensorflow.lite.examples.detection

import android.app.Activity
import android.content.*
import android.text.Spanned
import android.text.style.*
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val detector = DetectorActivity::class.java.name
    private val screens = listOf(AboutActivity::class.java, HelpActivity::class.java)

    private fun <T : Activity> open(screen: Class<T>) = buildActivity(screen).setup().get()

    /**
     * Gives null unless the source is finishing, so comparing the result with a class name also
     * checks that the old screen closed.
     */
    private fun opened(from: Activity) =
        shadowOf(from).nextStartedActivity?.component?.className.takeIf { from.isFinishing }

    /**
     * Reads the private field by reflection; a renamed field throws NoSuchFieldException and a
     * field of another type fails the cast.
     */
    private fun adLoaded(screen: Activity) = screen.javaClass.getDeclaredField("interstitialAd")
        .apply { isAccessible = true }.let { (it.get(screen) as InterstitialAd).isLoaded }

    private fun aboutText(about: Activity) = about.findViewById<TextView>(R.id.activity_about_mainText2)

    private fun tapAbout(at: Int, action: String, scheme: String): Intent {
        val about = open(AboutActivity::class.java)
        // The offset is a character position in the About text; single() fails unless exactly one
        // ClickableSpan covers it.
        val link = (aboutText(about).text as Spanned).getSpans(at, at, ClickableSpan::class.java).single()
        link.onClick(about.window.decorView)
        // With no app able to handle the link's intent, the first tap must start nothing.
        assertNull(shadowOf(about).nextStartedActivity)
        val component = ComponentName("com.example", "Handler")
        val handler = IntentFilter(action).apply { addDataScheme(scheme); addCategory(Intent.CATEGORY_DEFAULT) }
        // Registers a handler activity whose filter matches the action and scheme;
        // CATEGORY_DEFAULT is included because implicit activity intents only resolve to filters
        // that carry it.
        with(shadowOf(app.packageManager)) { addActivityIfNotPresent(component); addIntentFilterForActivity(component, handler) }
        link.onClick(about.window.decorView)
        // The second tap, now resolvable, gives the started intent back for the caller to inspect.
        return shadowOf(about).nextStartedActivity
    }

    @Test
    fun launcherStartsApplicationThenDetector() {
        assertTrue(app is ProjectApplication)
        assertEquals(detector, app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className)
    }

    @Test
    fun detectorOpensAboutAndHelp() = screens.zip(
        listOf(R.id.activity_detector_aboutButton, R.id.activity_detector_helpButton)
    ).forEach { (screen, button) ->
        val detector = open(DetectorActivity::class.java)
        detector.findViewById<View>(button).performClick()
        // Each button must start its own screen and finish the detector.
        assertEquals(screen.name, opened(detector))
    }

    @Test
    fun aboutShowsColouredLinksBackButtonAndBanner() {
        val about = open(AboutActivity::class.java)
        val text = aboutText(about).text as Spanned
        // Offsets 62 and 113 fall inside the two linked phrases, and every CharacterStyle span
        // over each offset must cover exactly its phrase.
        for ((at, phrase) in mapOf(62 to "Пишите отзывы", 113 to "официальный сайт")) {
            val spans = text.getSpans(at, at, CharacterStyle::class.java)
            spans.forEach { assertEquals(phrase, text.substring(text.getSpanStart(it), text.getSpanEnd(it))) }
            spans.single { it is ClickableSpan }
            val colour = spans.filterIsInstance<ForegroundColorSpan>().single().foregroundColor
            assertEquals(about.getColor(R.color.colorLink), colour)
        }
        // A movement method on the TextView is what lets its ClickableSpans receive taps.
        assertNotNull(aboutText(about).movementMethod)
        assertTrue(about.findViewById<View>(R.id.activity_about_backButton).isShown)
        assertNotNull(about.findViewById<View>(R.id.activity_about_bannerView).background)
    }

    @Test
    fun feedbackTapOpensMailChooserOnlyWithAMailApp() {
        val chooser = tapAbout(62, Intent.ACTION_SENDTO, "mailto")
        assertEquals("ОБРАТНАЯ СВЯЗЬ:", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The chooser carries the mail intent as EXTRA_INTENT, the way Intent.createChooser packs
        // it.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO to "mailto:info@company.example", mail.action to mail.dataString)
    }

    @Test
    fun siteTapOpensBrowserOnlyWithABrowser() {
        val site = tapAbout(113, Intent.ACTION_VIEW, "https")
        assertEquals(Intent.ACTION_VIEW to "https://company.example", site.action to site.dataString)
    }

    @Test
    fun backButtonShowsLoadedAdElseOpensDetectorAtOnce() = screens.zip(
        listOf(R.id.activity_about_backButton, R.id.activity_help_backButton)
    ).forEach { (screen, button) ->
        val early = buildActivity(screen).create().get()
        early.findViewById<View>(button).performClick()
        assertEquals(detector, opened(early))
        val loaded = open(screen)
        assertTrue(adLoaded(loaded))
        loaded.findViewById<View>(button).performClick()
        // Showing the ad clears isLoaded and closing it leads to the detector, so the expected
        // pair is false with the detector name.
        assertEquals(false to detector, adLoaded(loaded) to opened(loaded))
    }

    @Test
    fun systemBackOpensDetectorWithoutAd() = screens.forEach { screen ->
        val activity = open(screen)
        activity.onBackPressed()
        // System back skips the ad, so isLoaded stays true while the detector still opens.
        assertEquals(true to detector, adLoaded(activity) to opened(activity))
    }

    @Test
    fun helpShowsBackButtonAndBanner() {
        val help = open(HelpActivity::class.java)
        assertTrue(help.findViewById<View>(R.id.activity_help_backButton).isShown)
        assertNotNull(help.findViewById<View>(R.id.activity_help_bannerView).background)
    }
}
