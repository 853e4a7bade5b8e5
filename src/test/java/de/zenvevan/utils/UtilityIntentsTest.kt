/*
 * Checks the intents Utility builds and starts for links, notifications, device features and app
 * reset, reading what the Robolectric shadows recorded. Started intents are consumed in order with
 * nextStartedActivity. peekNextStartedActivity reads the next intent without removing it, so two
 * properties of one intent can be checked. Web links are verified by launching WebBrowserActivity
 * with the recorded intent and reading the URL its web view loaded, and failure paths switch on
 * checkActivities(true) so unresolved intents end in a toast.
 */
package de.zenvevan.utils

import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.provider.MediaStore
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.volley.toolbox.StringRequest
import de.zenvevan.awaitOnMain
import de.zenvevan.data.hotel.PhoneNumber
import de.zenvevan.data.notifications.NotificationPayload
import de.zenvevan.managers.PreferencesManager
import de.zenvevan.presentation.BaseNavigationActivity
import de.zenvevan.presentation.StartScreen
import de.zenvevan.presentation.WebBrowserActivity
import de.zenvevan.presentation.components.views.navigation.model.NavigationItemType
import de.zenvevan.presentation.fragments.DirectoryPageDetailsFragment
import de.zenvevan.services.storrage.FileManager
import de.zenvevan.services.webservice.volley.VolleyManager
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class UtilityIntentsTest {

    private val activity = Robolectric.setupActivity(ComponentActivity::class.java)
    /**
     * Records the intents started from the activity, in order.
     */
    private val started = shadowOf(activity)
    /**
     * Flags expected on intents that restart StartScreen as the root of a fresh task.
     */
    private val newTaskClearTop = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

    /**
     * Launches the browser screen with the intent and reads the web view that is the first child
     * of the content root, so the URL is checked as actually loaded.
     */
    private fun loadedUrl(browser: Intent): String {
        val screen = Robolectric.buildActivity(WebBrowserActivity::class.java, browser).setup().get()
        return shadowOf(screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView).lastLoadedUrl
    }

    @Test
    fun handleUrlRoutesEachKindOfLink() {
        Utility.handleURl(activity, "mailto:guest@example.com?subject=Hi&body=Hello")
        // The mail intent arrives wrapped as EXTRA_INTENT of the started intent, with address,
        // subject and body split out of the mailto URI.
        val mail = started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("guest@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Hi" to "Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT) to mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString())

        val dialer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "dialer"; name = "Dial" } }
        // Registers a handler for the dial intent so the tel link resolves; the started intent
        // dials rather than calls.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+4930123")), dialer)
        Utility.handleURl(activity, "tel:+4930123")
        assertEquals(Intent.ACTION_DIAL, started.nextStartedActivity.action)
        Utility.handleURl(activity, "https://play.google.com/store/apps/details?id=x")
        assertEquals(Intent.ACTION_VIEW, started.nextStartedActivity.action)
        // This hotel link restarts StartScreen with the link as its data instead of opening a
        // browser.
        Utility.handleURl(activity, "https://hotel.example.com/app/hotel/12")
        assertEquals(StartScreen::class.java.name, started.peekNextStartedActivity().component!!.className)
        assertEquals("https://hotel.example.com/app/hotel/12", started.nextStartedActivity.dataString)

        // A pdf link opens in the in-app browser, which loads it through the viewer wrapper URL.
        Utility.handleURl(activity, "http://example.com/menu.pdf")
        assertEquals("https://docs.google.com/gview?embedded=true&url=http%3A%2F%2Fexample.com%2Fmenu.pdf", loadedUrl(started.nextStartedActivity))
        // A bare host gets https and travels under url.key.
        Utility.browseWebPage(activity, "example.com")
        assertEquals("https://example.com", started.peekNextStartedActivity().getStringExtra("url.key"))
        // Replacing url.key with an http URL shows that the browser screen itself upgrades it to
        // https before loading.
        assertEquals("https://example.com", loadedUrl(started.nextStartedActivity.putExtra("url.key", "http://example.com")))

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // With nothing to handle the geo link, the helper shows a toast instead of throwing.
        Utility.handleURl(activity, "geo:0,0")
        assertEquals("No application is available to open this.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun notificationIntentsCarryThePayload() {
        // Arguments in order: section, id, type, base id, parent id, filter, notification id,
        // title, body, action and remote data, as the extras checks below read them.
        val payload = NotificationPayload("directory", "42", "page", "b1", "p1", "f", "n1", "New page", "Read it", "open", hashMapOf("k" to "v"))
        val start = Utility.createIntentToLaunchStartScreenForNotificationPayload(payload)
        assertEquals(StartScreen::class.java.name to newTaskClearTop, start.component!!.className to start.flags)
        // Each payload field travels as its own string extra, and the directory section yields the
        // tracking category Directory.
        mapOf("id" to "42", "section" to "directory", "type" to "page", "base_id" to "b1", "parent_id" to "p1", "filter" to "f",
            "notification_id" to "n1", "gaTrackingCategory" to "Directory", "title" to "New page", "body" to "Read it")
            .forEach { (key, value) -> assertEquals(key, value, start.getStringExtra(key)) }
        assertEquals(payload.remoteNotificationData, start.getSerializableExtra("remote_notification_data"))

        val main = Utility.createIntentToStartMainNavigationActivityForNotificationPayload(payload)
        // The section selects the tab and the type selects the child fragment, given by canonical
        // class name.
        mapOf("tab.key" to "DIRECTORY", "child.key" to DirectoryPageDetailsFragment::class.java.canonicalName, "child.id" to "42",
            "child.base.id" to "b1", "child.parent.id" to "p1", "child.filter" to "f", "child.action" to "open", "gaTrackingCategory" to "Directory")
            .forEach { (key, value) -> assertEquals(key, value, main.getStringExtra(key)) }
        val navigation = Robolectric.buildActivity(BaseNavigationActivity::class.java, main).setup().get()
        // Launching with this intent must select the DIRECTORY tab and set the title Directory.
        assertEquals(NavigationItemType.DIRECTORY to "Directory", navigation.selectedTab to navigation.title)

        val home = Utility.createIntentToStartMainNavigationActivityForNotificationPayload(NotificationPayload("spam", "1", "page"))
        // An unknown section falls back to the HOME tab with no child fragment.
        assertEquals("HOME" to null, home.getStringExtra("tab.key") to home.getStringExtra("child.key"))
    }

    @Test
    fun deviceIntentsCarryTheirData() {
        val calendar = Utility.createCalendarIntent("Dinner", "Table 4", 1000L, 2000L)
        assertEquals(CalendarContract.Events.CONTENT_URI to "Dinner", calendar.data to calendar.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals(2000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
        val photo = Utility.createCameraIntent(activity, File(activity.cacheDir, "photo.jpg")).getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output URI is a content URI from the expected provider authority rather than a file
        // path.
        assertEquals("content" to "com.example.app.file_provider", photo.scheme to photo.authority)

        Utility.callNumber(activity, PhoneNumber("123"))
        Utility.browseWebPageInExternalBrowser(activity, null)
        // One check covers both calls: neither callNumber here nor a null URL starts an activity.
        assertNull(started.nextStartedActivity)
        Utility.browseWebPageInExternalBrowser(activity, "https://example.com")
        assertEquals("https://example.com", started.nextStartedActivity.dataString)
        Utility.rateAppOnGooglePlay(activity)
        // The store link is a market details URI for the application's own package.
        assertEquals("market://details?id=de.zenvevan", started.nextStartedActivity.dataString)
        Utility.startClassActivity(activity, WebBrowserActivity::class.java, true)
        // true adds only FLAG_ACTIVITY_CLEAR_TOP; false leaves the flags at 0.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.nextStartedActivity.flags)
        Utility.startClassActivityWithExtra(activity, WebBrowserActivity::class.java, bundleOf("url.key" to "x"), false)
        assertEquals(0 to "x", started.peekNextStartedActivity().flags to started.nextStartedActivity.getStringExtra("url.key"))

        Utility.copyTextToClipboard("Room 12")
        // The helper takes no context, yet the text must reach the system clipboard.
        assertEquals("Room 12", activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // With no activity resolving, each helper shows its own toast text.
        Utility.sendEmail(activity, arrayOf("a@example.com"), "S", "Hi")
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast())
        Utility.rateAppOnGooglePlay(activity)
        assertEquals("Google Play could not be opened.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun resetClearsTheUserAndRestarts() {
        val queue = VolleyManager.instance().requestQueue
        // Stopping the queue keeps the request pending, so the reset has something to cancel.
        queue.stop()
        val request = StringRequest("http://127.0.0.1:1/", {}, {})
        queue.add(request)
        // A preference flag, a downloaded file and a cookie are set here, and the reset must clear
        // each of them.
        PreferencesManager.instance().wasChatOnboardingDisplayed = true
        val file = FileManager.createInternalStorageFile("https://h.example.com/a.pdf").apply { writeText("x") }
        CookieManager.getInstance().setCookie("https://hotel.example.com", "session=1")

        Utility.resetApplication(activity)
        // The reset finishes asynchronously, so the test waits for the restart intent and then
        // idles the looper for posted work.
        awaitOnMain { started.peekNextStartedActivity() != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(request.isCanceled)
        assertFalse(file.exists() || PreferencesManager.instance().wasChatOnboardingDisplayed)
        assertNull(CookieManager.getInstance().getCookie("https://hotel.example.com"))
        val intent = started.nextStartedActivity
        assertEquals(StartScreen::class.java.name to newTaskClearTop, intent.component!!.className to intent.flags)
    }
}
