/*
 * Tests FileManager's download, open and file-location helpers against a local HttpServer. The
 * /menu.pdf handler always sends Last-Modified, answers HEAD without a body and counts GET bodies,
 * so a test can tell whether a download was skipped because the stored file was current. /cut.pdf
 * starts a streamed response, writes the body and then throws, ending the transfer abruptly. The
 * download helper runs tryFileDownload on an IO scope and waits until the listener logs complete
 * or failed.
 */
package de.zenvevan.services

import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpServer
import de.zenvevan.awaitOnMain
import de.zenvevan.managers.ObjectsManager
import de.zenvevan.presentation.components.model.DownloadFileModel
import de.zenvevan.services.storrage.DownloadStatusListener
import de.zenvevan.services.storrage.FileManager
import de.zenvevan.utils.ApplicationProvider
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class FileManagerTest {

    /**
     * Byte values wrap every 256 positions over 10 000 bytes, so a truncated or reordered copy
     * fails the array comparison.
     */
    private val body = ByteArray(10_000) { it.toByte() }
    /**
     * Mutable so a test can make the server report a newer file.
     */
    private var lastModified = "Wed, 01 Jan 2025 10:00:00 GMT"
    /**
     * Counts GET bodies only; HEAD checks are not counted.
     */
    private var bodyRequests = 0
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/menu.pdf") { exchange ->
            exchange.responseHeaders.add("Last-Modified", lastModified)
            if (exchange.requestMethod == "HEAD") {
                // Length -1 tells HttpServer there is no response body, as a HEAD reply requires.
                exchange.sendResponseHeaders(200, -1)
            } else {
                bodyRequests++
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            exchange.close()
        }
        // Length 0 selects chunked transfer; throwing after the flush leaves the client with an
        // unterminated body.
        createContext("/cut.pdf") { it.sendResponseHeaders(200, 0); it.responseBody.write(body); it.responseBody.flush(); throw IOException() }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/menu.pdf"

    @After
    fun stopServer() = server.stop(0)

    /**
     * Records callbacks in arrival order; log holds only the terminal events that download waits
     * for.
     */
    private class Events : DownloadStatusListener {
        val log = mutableListOf<String>()
        val progress = mutableListOf<Int>()
        override fun onProgressUpdate(progress: Int) { this.progress += progress }
        override fun onDownloadComplete() { log += "complete" }
        override fun onDownloadFailed() { log += "failed" }
    }

    /**
     * completed collects files passed to the model's completion callback; the default list lets
     * callers ignore it.
     */
    private fun download(url: String?, target: File?, completed: MutableList<File> = mutableListOf()): Events {
        val events = Events()
        FileManager.tryFileDownload(DownloadFileModel(url, target) { completed += it }, CoroutineScope(Dispatchers.IO), events)
        // Returns as soon as the first terminal event arrives, so each log assertion also checks
        // that exactly one event was reported.
        awaitOnMain { events.log.isNotEmpty() }
        return events
    }

    @Test
    fun downloadWritesTheFileOnceUntilItChanges() {
        // Only names the target file; the download creates its content.
        val target = FileManager.createInternalStorageFile(url)
        val completed = mutableListOf<File>()
        val first = download(url, target, completed)
        assertEquals(listOf("complete"), first.log)
        // The last progress value is 100 once the whole body has been written.
        assertEquals(100, first.progress.last())
        assertArrayEquals(body, target.readBytes())
        assertEquals(listOf(target), completed)

        // An unchanged file completes without a GET, leaving bodyRequests at 1, so the HEAD check
        // compares Last-Modified with what was stored.
        assertEquals(listOf("complete"), download(url, target).log)
        assertEquals(1, bodyRequests)

        // A new header value makes the stored copy stale, so the next call fetches the body again.
        lastModified = "Thu, 02 Jan 2025 10:00:00 GMT"
        assertEquals(listOf("complete"), download(url, target).log)
        assertEquals(2, bodyRequests)

        var cleared = false
        // Clearing the cache removes the stored file, so downloading to a new target fetches again
        // although Last-Modified is unchanged.
        ObjectsManager.clearAllCacheAsync { cleared = true }
        awaitOnMain { cleared }
        val again = FileManager.createInternalStorageFile(url)
        assertEquals(listOf("complete"), download(url, again).log)
        assertArrayEquals(body, again.readBytes())
        assertEquals(3, bodyRequests)
    }

    @Test
    fun downloadFailsWithoutUrlOrReachableFile() {
        // An empty URL fails without any request.
        assertEquals(listOf("failed"), download("", File("unused")).log)
        val target = FileManager.createInternalStorageFile("http://127.0.0.1:1/gone.pdf")
        // The address is unreachable here, so with no local copy the download fails.
        assertEquals(listOf("failed"), download("http://127.0.0.1:1/gone.pdf", target).log)
        target.writeText("kept")
        // Once a local copy exists, the same unreachable URL reports complete by falling back to
        // it.
        assertEquals(listOf("complete"), download("http://127.0.0.1:1/gone.pdf", target).log)
        val cutUrl = url.replace("menu", "cut")
        // A body cut off mid-transfer reports failed, not complete.
        assertEquals(listOf("failed"), download(cutUrl, FileManager.createInternalStorageFile(cutUrl)).log)
    }

    @Test
    fun openDownloadedFileViewsItWithItsType() {
        val file = FileManager.createInternalStorageFile(url)
        FileManager.openDownloadedFile(file, "application/pdf")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.fromFile(file) to "application/pdf", intent.data to intent.type)

        // After checkActivities(true), starting an intent nothing resolves throws, which the
        // helper turns into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        FileManager.openDownloadedFile(file, "application/pdf")
        assertEquals("No application is available to open this.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fileLocationsAndCleanup() {
        val context = ApplicationProvider.context()
        // Keeps everything after the last slash, query included; input without a slash comes back
        // whole.
        assertEquals("c.pdf?v=1", FileManager.getFileNameFromUrl("a/b/c.pdf?v=1"))
        assertEquals("plain", FileManager.getFileNameFromUrl("plain"))
        assertEquals(File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "x.pdf"), FileManager.createExternalStoragePrivateFile("x.pdf"))
        val publicFolder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "files")
        // Creates the public Downloads folder so the public file has a parent to live under.
        publicFolder.parentFile!!.mkdirs()
        val publicFile = FileManager.createExternalStoragePublicFile("https://h.example.com/docs/menu.pdf")
        val internalFile = FileManager.createInternalStorageFile("https://h.example.com/docs/menu.pdf")
        assertEquals(File(publicFolder, "menu.pdf"), publicFile)
        // The internal file sits in a files folder under the external cache dir.
        assertEquals(File(File(context.externalCacheDir, "files"), "menu.pdf"), internalFile)
        publicFile.writeText("a")
        internalFile.writeText("b")

        // Removes both files folders themselves, not only their contents.
        FileManager.deleteApplicationDownloadedFilesFolder()
        assertFalse(publicFolder.exists())
        assertFalse(internalFile.parentFile!!.exists())
    }
}
