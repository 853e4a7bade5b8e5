/*
 * Shows the url.key extra in a web view that fills the screen. Utility prepares the url and loads
 * it.
 */
package de.zenvevan.presentation

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import de.zenvevan.utils.Utility

class WebBrowserActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        val url = Utility.formatUrlForGooglePdfReaderIfNecessary(intent.getStringExtra("url.key"))
        Utility.loadOverriddenHttpUrlIfNecessary(webView, url)
    }
}
