/*
 * Shows the about screen with a banner ad, a back button that may first show an interstitial ad,
 * and a text block whose two ranges open an email chooser and a web page. onCreate wires the back
 * button, styles the text and then loads the ads. Every way out of the screen ends in
 * launchDetectorActivity, either directly or once the interstitial closes.
 */
package org.tensorflow.lite.examples.detection

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class AboutActivity : AppCompatActivity() {
    /**
     * Assigned only in initAdMob. The back-button listener reads it at click time, so initAdMob
     * must run in onCreate before any tap.
     */
    private lateinit var interstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<ImageView>(R.id.activity_about_backButton).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A loaded ad is shown, and the switch to DetectorActivity waits for its
                    // onAdClosed callback; otherwise the switch happens at once.
                    if (interstitialAd.isLoaded) interstitialAd.show()
                    else launchDetectorActivity()
                }
            }
        )
        setAboutTextSpans(findViewById(R.id.activity_about_mainText2))
        initAdMob()
    }

    override fun onBackPressed() {
        // System back skips the interstitial and does not call super, so it always replaces this
        // screen with DetectorActivity.
        launchDetectorActivity()
    }

    private fun initAdMob() {
        val adRequest: AdRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.activity_about_bannerView).loadAd(adRequest)
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.admob_interstitial_id)
        interstitialAd.loadAd(adRequest)
        // Only onAdClosed is handled, so closing a shown ad leads on to DetectorActivity.
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                launchDetectorActivity()
            }
        }
    }

    private fun launchDetectorActivity() {
        startActivity(Intent(this, DetectorActivity::class.java))
        // Finishing removes this screen from the back stack, so it is not kept behind the
        // detector.
        finish()
    }

    // Span offsets match the positions of the feedback and link texts in activity_about_text2
    private fun setAboutTextSpans(view: TextView) {
        // The offsets below count characters of the parsed text, not of the HTML source, and no
        // end offset may exceed the text's length or setSpan throws.
        val spannable: Spannable = SpannableString(getHtmlText(R.string.activity_about_text2))
        spannable.setSpan(
            clickableFeedbackSpan(),
            62,
            75,
            0
        )
        spannable.setSpan(
            clickableLinkSpan(),
            113,
            129,
            0
        )
        // Each range gets its own color span, because setting the same span object again would
        // move it rather than add a second range.
        spannable.setSpan(
            foregroundColorSpan(),
            62,
            75,
            0
        )
        spannable.setSpan(
            foregroundColorSpan(),
            113,
            129,
            0
        )
        // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpan.onClick.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.text = spannable
    }

    private fun foregroundColorSpan() =
        ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorLink))

    private fun clickableFeedbackSpan() = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:info@company.example") // only email apps should handle this
            // If no app can handle the mailto intent, the click does nothing instead of throwing
            // ActivityNotFoundException.
            if (packageManager?.let { intent.resolveActivity(it) } != null) {
                startActivity(Intent.createChooser(intent, "ОБРАТНАЯ СВЯЗЬ:"))
            }
        }
    }

    private fun clickableLinkSpan() = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val viewIntent: Intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://company.example")
            }
            // This is the same guard as in the feedback span: with no app able to view the page,
            // the tap is ignored.
            if (viewIntent.resolveActivity(packageManager) != null) {
                startActivity(viewIntent)
            }
        }
    }

    private fun getHtmlText(resId: Int): Spanned {
        // API 24 and up take the mode flag. Older versions only offer the deprecated one-argument
        // form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(getText(resId).toString(), Html.FROM_HTML_MODE_LEGACY)
        else @Suppress("DEPRECATION") Html.fromHtml(getText(resId).toString())
    }

}
