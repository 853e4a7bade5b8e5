/*
 * Exercises static Utility helpers that need no navigation: dialogs, string encryption, value and
 * URL conversion, and device state read through Robolectric shadows. The dialog test relies on
 * Utility tracking the alert it showed, since each new alert is expected to dismiss the previous
 * one and hideDialogs closes the current one. Most helper checks map a list of inputs through one
 * helper and compare the whole result list, so each position pairs an input with its expected
 * output.
 */
package de.zenvevan.utils

import android.content.DialogInterface
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.Vibrator
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.zenvevan.data.BaseObjects.OBJECT_TYPE
import de.zenvevan.data.hotel.PhoneNumber
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(AndroidJUnit4::class)
class UtilityHelpersTest {

    private val context = ApplicationProvider.context()

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog
    // The title is read through the AppCompat alertTitle id, the message through the platform
    // message id.
    private fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun dialogsShowAndReplaceEachOther() {
        val activity = Robolectric.setupActivity(ComponentActivity::class.java)
        var confirmations = 0
        Utility.showOkAlertDialog(activity, "Saved", "Your stay is booked", DialogInterface.OnClickListener { _, _ -> confirmations++ })
        val saved = latestAlert()
        assertEquals("Saved" to "Your stay is booked", saved.text(androidx.appcompat.R.id.alertTitle) to saved.text(android.R.id.message))
        // AlertDialog dispatches button clicks through a handler message, so the looper is idled
        // before counting.
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, confirmations)

        // Null listeners are accepted and the buttons still get default OK and Cancel labels.
        Utility.showOkCancelAlertDialog(activity, "Leave?", "Unsaved changes", null, null)
        val leave = latestAlert()
        assertEquals("OK" to "Cancel", leave.getButton(DialogInterface.BUTTON_POSITIVE).text to leave.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        Utility.showDialogCallNumber(activity, PhoneNumber("+49 30 1"), null)
        val call = latestAlert()
        // Showing the call dialog dismissed the open OK/Cancel alert.
        assertFalse(leave.isShowing)
        assertEquals("Call" to "Do you want to call +49 30 1?", call.text(androidx.appcompat.R.id.alertTitle) to call.text(android.R.id.message))
        // This overload takes the positive button's label as a string.
        Utility.showOkAlertDialog(activity, "Info", "Closed today", "Close")
        val info = latestAlert()
        assertEquals("Close", info.getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertFalse(call.isShowing)
        Utility.hideDialogs()
        assertFalse(info.isShowing)

        // The loading dialog is tracked apart from alerts and closed with its own hide call.
        Utility.showLoadingDialog(activity)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        Utility.hideLoadingDialog()
        assertFalse(loading.isShowing)
    }

    @Test
    fun encryptionRoundTripsOnlyWithTheKey() {
        // The same transformation string must be used to encrypt and decrypt.
        val cypher = "AES/ECB/PKCS5Padding"
        val encrypted = Utility.encryptString(cypher, "key", "Room 12", "salt")
        assertEquals("Room 12", Utility.decryptString(cypher, "key", encrypted, "salt"))
        // A wrong key yields null rather than an exception, so callers must check for null.
        assertNull(Utility.decryptString(cypher, "other key", encrypted, "salt"))
        // A string that encryptString did not produce also decrypts to null.
        assertNull(Utility.decryptString(cypher, "key", "bm9wZQ==", "salt"))
    }

    @Test
    fun valueHelpersComputeTheirValues() {
        // -1 is the failure value for unparseable and null input in all three number converters.
        assertEquals(listOf(2.5, -1.0, -1.0), listOf("2.5", "x", null).map { Utility.convertStringToDouble(it) })
        // A decimal string is not truncated to a long; it fails to -1.
        assertEquals(listOf(7L, -1L, -1L), listOf("7", "7.5", null).map { Utility.convertStringToLong(it) })
        assertEquals(listOf(3, -1, -1), listOf("3", "", null).map { Utility.convertStringToInt(it) })
        // Whole-valued doubles and floats lose their decimal part, so 2.0 gives 2; a Boolean gives
        // null.
        assertEquals(listOf("3", "2", "2.5", "3", "7", "s", null), listOf(3, 2.0, 2.5, 3f, 7L, "s", true).map { Utility.convertToString(it) })
        // Input is trimmed and matched regardless of case, so " page " finds PAGE; no match and
        // null give null.
        assertEquals(listOf(OBJECT_TYPE.PAGE, null, null), listOf(" page ", "nope", null).map { Utility.getEnumFromString(OBJECT_TYPE::class.java, it) })
        // Search ignores case, so SPA matches spa, and takes the query literally: a.b does not
        // match axb, so the dot is no wildcard.
        assertEquals(listOf(true, false, false), listOf("Hotel spa area", "axb", null).map { Utility.searchForText(if (it == "axb") "a.b" else "SPA", it) })
        // The literal text null counts as empty, like null and the empty string.
        assertEquals(listOf(true, true, true, false), listOf(null, "", "null", "a").map { Utility.isNullOrEmpty(it) })
        assertEquals(listOf(true, false, false), listOf("guest@example.com", "guest@", null).map { Utility.isEmailAddressValid(it) })
        // A missing scheme gets https, an existing http scheme is kept, and null stays null.
        assertEquals(listOf("https://example.com", "http://example.com", null), listOf("example.com", "http://example.com", null).map { Utility.sanitizeUrl(it) })
        // The check mark is dropped while the umlaut, ß and trailing space are kept.
        assertEquals("Grüße ", Utility.sanitizeString("Grüße ✓"))
        // Spaces become %20 and non-ASCII query values are percent-encoded as UTF-8, while the
        // URL's separators stay as they are.
        assertEquals("https://h.example.com/a%20b?x=1&y=%C3%A4", Utility.encodeUrl("https://h.example.com/a b?x=1&y=ä"))
        // Parameter values are encoded with %20 for spaces, not +.
        assertEquals("https://h.example.com/p?q=a%20b", Utility.createUrlWithParams("https://h.example.com/p", hashMapOf("q" to "a b")))
        // Drops the path and the extension; a last segment without a dot is returned as is.
        assertEquals(listOf("menu", "readme"), listOf("https://h.example.com/d/menu.pdf", "https://h.example.com/readme").map { Utility.getFileNameWithoutExtension(it) })
        // Only .pdf URLs are wrapped in the viewer URL, with the original fully encoded as its url
        // parameter; null gives an empty string and other URLs pass through.
        assertEquals(listOf("", "https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fh%2Fa.pdf", "https://h/a"),
            listOf(null, "https://h/a.pdf", "https://h/a").map { Utility.formatUrlForGooglePdfReaderIfNecessary(it) })

        val webView = WebView(context)
        // Returns true when it loaded an https version of an http URL; for an https URL it returns
        // false, yet the URL was still loaded.
        assertTrue(Utility.loadOverriddenHttpUrlIfNecessary(webView, "http://h.example.com"))
        assertEquals("https://h.example.com", shadowOf(webView).lastLoadedUrl)
        assertFalse(Utility.loadOverriddenHttpUrlIfNecessary(webView, "https://other.example.com"))
        assertEquals("https://other.example.com", shadowOf(webView).lastLoadedUrl)

        val seen = mutableListOf<List<String>>()
        // Runs the block with the elements as a list only when none is null and returns its
        // result; one null skips the block and returns null.
        assertEquals(Unit, Utility.let(arrayOf("a", "b")) { seen += it })
        assertNull(Utility.let(arrayOf("a", null)) { seen += it })
        assertEquals(listOf(listOf("a", "b")), seen)
        // Instantiates a class by name; an unknown name or null gives null instead of throwing.
        assertEquals(listOf(ArrayList::class.java, null, null), listOf("java.util.ArrayList", "no.Such", null).map { Utility.createObject(it)?.javaClass })
        // Reads the type argument from the anonymous subclass's generic superclass; an object
        // without one gives null.
        assertEquals(String::class.java, Utility.getGenericType(object : ArrayList<String>() {}))
        assertNull(Utility.getGenericType("plain"))
        val bytes = Utility.serialize(arrayListOf("a"))
        assertEquals(arrayListOf("a"), Utility.deserialize(bytes, ArrayList::class.java))
        // Asking for a class the bytes do not hold returns null.
        assertNull(Utility.deserialize(bytes, String::class.java))
    }

    @Test
    fun deviceStateAsTheHostReportsIt() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // Replaces the active network's capabilities with ones holding only the given transports;
        // an empty set counts as disconnected.
        fun connectVia(vararg transports: Int) = shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { caps -> transports.forEach { shadowOf(caps).addTransportType(it) } })
        connectVia(NetworkCapabilities.TRANSPORT_WIFI)
        assertEquals(true to true, Utility.isNetworkConnected() to Utility.isConnectedWifi())
        connectVia(NetworkCapabilities.TRANSPORT_CELLULAR)
        assertEquals(true to false, Utility.isNetworkConnected() to Utility.isConnectedWifi())
        connectVia()
        assertEquals(false to false, Utility.isNetworkConnected() to Utility.isConnectedWifi())

        assertFalse(Utility.isDeviceOrientationLandscape())
        // Changing the qualifiers switches the configuration orientation the helper reads.
        RuntimeEnvironment.setQualifiers("+land")
        assertTrue(Utility.isDeviceOrientationLandscape())
        Utility.vibrate(120)
        assertTrue(shadowOf(context.getSystemService(Vibrator::class.java)).isVibrating)
        // A known code maps to text starting with its constant name; a code the helper does not
        // map gives UNKNOWN.
        assertTrue(Utility.getMediaPlayerErrorMessage(MediaPlayer.MEDIA_ERROR_IO).startsWith("MEDIA_ERROR_IO"))
        assertEquals("UNKNOWN", Utility.getMediaPlayerErrorMessage(12345))
        assertFalse(Utility.checkFileInAssets("missing.txt"))

        val folder = File(context.cacheDir, "images/nested").apply { mkdirs() }
        val png = File(folder, "a.png")
        png.outputStream().use { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Decodes a file URI synchronously and returns null for text that is not a URL.
        assertEquals(3, Utility.getBitmapImageFromStringUrl(png.toURI().toString())!!.width)
        assertNull(Utility.getBitmapImageFromStringUrl("not a url"))
        // Deletes recursively, including the folder passed in.
        Utility.deleteDirectoryFiles(folder.parentFile!!)
        assertFalse(folder.parentFile!!.exists())

        var ran = false
        Utility.runOnUIThread { ran = true }
        // Idling ensures the block has run whether it was posted or run inline.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }
}
