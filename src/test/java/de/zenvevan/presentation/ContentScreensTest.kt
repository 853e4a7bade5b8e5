/*
 * Drives the directory and offer detail routing in Utility against a Robolectric
 * BaseNavigationActivity and checks what ends up in the right_content pane. Each test builds a
 * content item and hands it to Utility. It idles the main looper so the pending fragment
 * transaction commits, then reads the pane's fragment or the intents the activity and application
 * recorded. Pages, recipes and in-app websites get detail fragments, while external websites and
 * documents leave the pane alone and start a viewer intent.
 */
package de.zenvevan.presentation

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpServer
import de.zenvevan.R
import de.zenvevan.awaitOnMain
import de.zenvevan.data.BaseObjects.OBJECT_TYPE
import de.zenvevan.data.directory.BaseDirectoryContent
import de.zenvevan.data.directory.Document
import de.zenvevan.data.directory.Website
import de.zenvevan.data.offer.OfferWebsite
import de.zenvevan.managers.DirectoryManager
import de.zenvevan.presentation.fragments.*
import de.zenvevan.utils.Utility
import java.net.InetSocketAddress
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
class ContentScreensTest {

    /**
     * A fresh activity per test, because JUnit creates a new instance for each test method;
     * setup() runs the lifecycle so fragment transactions can commit.
     */
    private val activity = Robolectric.buildActivity(BaseNavigationActivity::class.java).setup().get()
    /**
     * Empty implementation; only its identity matters, compared later with the fragment's
     * favoriteStateListener.
     */
    private val listener = object : BaseFragment.BaseFragmentDetailsFavoriteStateListener {}

    /**
     * Idles the main looper because the fragment transaction is posted rather than run inline;
     * without it findFragmentById would still see the previous fragment. Returns null when no
     * fragment is placed, as in the document case.
     */
    private fun show(item: BaseDirectoryContent): BaseFragment? {
        Utility.showDirectoryNodeDetails(activity, item, listener, "Directory", activity)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.right_content) as BaseFragment?
    }

    /**
     * Casts the fragment's root view to WebView, so this only suits web-backed fragments;
     * lastLoadedUrl is recorded by the shadow, not by a real page load.
     */
    private fun loadedUrl(fragment: BaseFragment?) = shadowOf(fragment!!.view as WebView).lastLoadedUrl

    @Test
    fun pagesAndRecipesShowTheirDetailsInTheRightPane() {
        val spa = BaseDirectoryContent(OBJECT_TYPE.PAGE, "Spa")
        val page = show(spa) as DirectoryPageDetailsFragment
        assertEquals("Spa", (page.view as TextView).text.toString())
        assertSame(spa, DirectoryManager.selectedBaseContent)
        // One paired assertion checks both that the category string given to show and the shared
        // listener reached the fragment.
        assertEquals("Directory" to listener, page.analyticsCategoryPrefix to page.favoriteStateListener)
        assertTrue(show(BaseDirectoryContent(OBJECT_TYPE.RECIPE, "Soup")) is DirectoryRecipeDetailsFragment)
    }

    @Test
    fun websitesOpenInTheAppOrTheBrowserByTarget() {
        val inApp = show(Website("Golf", "http://golf.example.com", Website.UrlTargetType.IN_APP))
        assertTrue(inApp is DirectoryWebsiteDetailsFragment)
        // The item's http URL is expected to load as https.
        assertEquals("https://golf.example.com", loadedUrl(inApp))

        // An EXTERNAL website leaves the pane as it was, still showing the in-app fragment, and
        // the URL leaves through an ACTION_VIEW intent started from the activity.
        assertSame(inApp, show(Website("Map", "https://map.example.com", Website.UrlTargetType.EXTERNAL)))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://map.example.com", intent.action to intent.dataString)
    }

    @Test
    fun documentsDownloadInTheDialogAndOpen() {
        // Port 0 lets the OS pick a free port, read back through server.address.port; the declared
        // length 3 matches the three bytes written.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/rules.pdf") { it.sendResponseHeaders(200, 3); it.responseBody.write("pdf".toByteArray()); it.close() }
        server.start()
        try {
            // A document places no fragment; an AlertDialog for the download is shown instead.
            assertNull(show(Document("Rules", "http://127.0.0.1:${server.address.port}/rules.pdf", "application/pdf")))
            assertTrue(ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog)
            val application = shadowOf(RuntimeEnvironment.getApplication())
            // The download finishes off the main thread, so the test polls until the viewer intent
            // is recorded on the application rather than the activity.
            awaitOnMain { application.peekNextStartedActivity() != null }
            val intent = application.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to "application/pdf", intent.action to intent.type)
            assertEquals("pdf", java.io.File(intent.data!!.path!!).readText())
            // The download dialog is expected to be gone once the file is opened.
            assertNull(activity.supportFragmentManager.findFragmentByTag("DownloadDialogFragment"))
        } finally {
            // Stopped in finally so a failing assertion does not leave the port bound.
            server.stop(0)
        }
    }

    @Test
    fun offerWebsiteOpensInTheRightPane() {
        Utility.showOfferWebsiteDetailsScreen(OfferWebsite("https://offer.example.com/spa"), activity, "Offers", listener)
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.right_content) as OfferWebsiteDetailsFragment
        assertEquals("Offers", fragment.analyticsCategoryPrefix)
        assertEquals("https://offer.example.com/spa", loadedUrl(fragment))
    }
}
