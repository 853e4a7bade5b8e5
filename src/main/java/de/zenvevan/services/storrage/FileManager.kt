package de.zenvevan.services.storrage

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.StrictMode
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.content.FileProvider
import de.zenvevan.R
import de.zenvevan.presentation.components.model.DownloadFileModel
import de.zenvevan.services.webservice.utils.HttpURLConnectionUtils
import de.zenvevan.utils.ApplicationProvider
import de.zenvevan.utils.Utility
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

object FileManager {


    /**
     * Clears the two "files" folders used by createExternalStoragePublicFile and
     * createInternalStorageFile; files from createExternalStoragePrivateFile are kept.
     */
    fun deleteApplicationDownloadedFilesFolder() {
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "files")
        Utility.deleteDirectoryFiles(folder)
        val internalFolder = File(ApplicationProvider.context().externalCacheDir, "files")
        Utility.deleteDirectoryFiles(internalFolder)
    }

    /**
     * The function checks if a download should be performed based on the last modified date of
     * the file compared to the cache
     * @param fileUrl - the URL of the file for which the last modified date needs to be validated
     * @return A boolean value is being returned
     */
    internal fun validateLastModifiedDate(fileUrl: URL): Boolean {
        // Defaults to downloading, so a missing Last-Modified header or a failed HEAD request
        // still leads to a fresh download.
        var doDownload = true
        val fileUrlConnection: HttpURLConnection
        try {
            fileUrlConnection = fileUrl.openConnection() as HttpURLConnection
            fileUrlConnection.run {
                // HEAD fetches only the headers, so the date check does not transfer the file
                // body.
                requestMethod = "HEAD"
                val lastModifiedDate = HttpURLConnectionUtils.getLastModifiedDate(this)
                val lastModifiedFromCache = HttpURLConnectionUtils.getLastModifiedFromCache(fileUrl, this)
                if (lastModifiedDate != null) {
                    doDownload = lastModifiedDate.isAfter(lastModifiedFromCache)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return doDownload
    }

    /**
     * This function turns a string of text into a URL and, if it is valid,
     * checks if the file needs to be downloaded by checking if it has been modified since
     * it was last downloaded
     * @param downloadFileModel downloadFileModel including the url used to download the file
     * @param coroutineScope the coroutine scope where the coroutine work is executed on.
     * @param downloadStatusListener - The listener that will be notified of the download status.
     * - the parameter `downloadStatusListener` is a listener that will be notified of the download
     * status
     */
    fun tryFileDownload(downloadFileModel: DownloadFileModel, coroutineScope: CoroutineScope, downloadStatusListener: DownloadStatusListener? = null) {
        val composedFileUrl = downloadFileModel.url
        // An empty or null URL fails at once, without starting a coroutine.
        if (composedFileUrl.isNullOrEmpty()) {
            downloadStatusListener?.run {
                Utility.runOnUIThread {
                    onDownloadFailed()
                }
            }
            return
        }
        coroutineScope.launch(Dispatchers.IO) {
            try {
                val fileUrl = URL(composedFileUrl)
                // A target that is missing, as after a failed download, is fetched again even when unchanged.
                if (validateLastModifiedDate(fileUrl) || downloadFileModel.downloadTarget?.exists() == false) {
                    performFileDownload(downloadFileModel, coroutineScope, downloadStatusListener)
                } else {
                    establishDownloadStatus(downloadFileModel, downloadStatusListener)
                }
            } catch (e: IOException) {
                // Network or URL errors are not reported as failures while a previously downloaded
                // target still exists; a download that broke off has deleted its partial file.
                Timber.e(e)
                // Fall back to an already downloaded file, if there is one
                establishDownloadStatus(downloadFileModel, downloadStatusListener)
            }
        }
    }

    /**
     * The function downloads the file into the download target and reports the progress
     * @param downloadFileModel downloadFileModel including the url used to download the file
     * @param coroutineScope the coroutine scope where the coroutine work is executed on.
     * @param [downloadStatusListener] - The `downloadStatusListener` is an optional listener that can be
     * passed to the `performFileDownload()` function.
     */
    @Throws(IOException::class)
    internal fun performFileDownload(downloadFileModel: DownloadFileModel, coroutineScope: CoroutineScope,
                                    downloadStatusListener: DownloadStatusListener? = null) {
        val downloadTarget = downloadFileModel.downloadTarget
        // With no download target nothing is fetched and the listener is not called.
        downloadTarget?.let {
            val connection = URL(downloadFileModel.url).openConnection() as HttpURLConnection
            val downloadedFileLength = connection.contentLength
            val inputStream = BufferedInputStream(connection.inputStream)
            // A cancelled scope ends the loop early and deletes the partial file at the target;
            // completion is then not reported.
            val outputStream = FileOutputStream(downloadTarget.path)
            val data = ByteArray(4096)
            var bytesRead = 0
            var total: Long = 0
            try {
                // The first pass writes zero bytes, and the read comes after the write, so the -1 end
                // marker is never written.
                while (bytesRead != -1 && coroutineScope.isActive) {
                    total += bytesRead.toLong()
                    outputStream.write(data, 0, bytesRead)
                    bytesRead = inputStream.read(data, 0, 4096)
                    // Progress counts only the bytes written before this read, so it trails by one
                    // chunk; e.g. 2048 of 4096 bytes gives 50. An unknown length (-1) reports 0.
                    val progress = if (downloadedFileLength > 0) (total.toFloat() / downloadedFileLength * 100).toInt() else 0
                    downloadStatusListener?.run {
                        Utility.runOnUIThread {
                            onProgressUpdate(progress)
                        }
                    }
                }
            } catch (e: IOException) {
                downloadTarget.delete()
                throw e
            } finally {
                outputStream.close()
                inputStream.close()
            }
            if (coroutineScope.isActive)
                handleDownloadComplete(downloadStatusListener, downloadFileModel, downloadTarget)
            else
                downloadTarget.delete()
        }
    }


    /**
     * The function establishes the download status of a file from an already existing download target.
     * @param downloadFileModel downloadFileModel including the url used to download the file
     * @param [downloadStatusListener] - The download status listener is notified of the
     * status of the download operation.
     */
    internal fun establishDownloadStatus(downloadFileModel: DownloadFileModel,
                                                 downloadStatusListener: DownloadStatusListener? = null) {
        val downloadTarget = downloadFileModel.downloadTarget
        if (downloadTarget != null && downloadTarget.exists()) {
            handleDownloadComplete(downloadStatusListener, downloadFileModel, downloadTarget)
        }
        else {
            downloadStatusListener?.run {
                Utility.runOnUIThread {
                    onDownloadFailed()                }
            }
        }
    }

    /**
     * This function notifies the download status listener that the download is complete and invokes the
     * completion listener of the file model.
     * @param downloadStatusListener An optional listener to notify the UI about the status of the
     * download.
     * @param downloadFileModel downloadFileModel including the url used to download the file
     * @param downloadTarget The target file where the downloaded content will be saved.
     */
    internal fun handleDownloadComplete(downloadStatusListener: DownloadStatusListener?,
                                                downloadFileModel: DownloadFileModel,
                                                downloadTarget: File) {

        // Both callbacks run on the UI thread: the status listener first, then the model's
        // completion listener.
        Utility.runOnUIThread {
            downloadStatusListener?.run {
                onDownloadComplete()
            }
            downloadFileModel.completionListener?.invoke(downloadTarget)
        }
    }


    fun openDownloadedFile(file: File, contentType: String?) {
        var uri: Uri
        try {
            uri = FileProvider.getUriForFile(ApplicationProvider.context(), "de.promptus.mssngr.palma_sport_tennis_club.file_provider", file)
        }
        catch (e: IllegalArgumentException) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            uri = Uri.fromFile(file)
        }
        val newIntent = Intent(Intent.ACTION_VIEW)
        newIntent.setDataAndType(uri, contentType)
        newIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Required because the activity is started from the application context, not from an
        // activity.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            ApplicationProvider.context().startActivity(newIntent)
        }
        catch (e: Exception) {
            Timber.e("Error opening downloaded file ->: $e")
            Toast.makeText(ApplicationProvider.context(), ApplicationProvider.context().getString(R.string.no_application_available), Toast.LENGTH_SHORT).show()
        }
    }

    fun getFileNameFromUrl(url: String): String {
        // Returns the text after the last slash, query included; "a/b/c.pdf?v=1" gives
        // "c.pdf?v=1". With no slash the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1, url.length)
    }

    fun createExternalStoragePrivateFile(name: String): File {
        return File(ApplicationProvider.context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name)
    }

    fun createExternalStoragePublicFile(fileURL: String): File {
        return createFile(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "files"), fileURL)
    }

    fun createInternalStorageFile(fileURL: String): File {
        return createFile(File(ApplicationProvider.context().externalCacheDir, "files"), fileURL)
    }

    private fun createFile(folder: File, fileURL: String): File {
        val fileName = URLUtil.guessFileName(fileURL, null, null)
        // Creates only the last directory level, so the parent must exist. An existing folder is
        // left as it is.
        folder.mkdir()
        return File(folder, fileName)
    }

}
