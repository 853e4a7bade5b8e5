package de.zenvevan.managers

import de.zenvevan.services.storrage.FileManager
import de.zenvevan.services.webservice.utils.HttpURLConnectionUtils
import kotlin.concurrent.thread

object ObjectsManager {

    /*
        Deletes the downloaded files off the main thread and forgets their Last-Modified dates,
        then runs onCleared on that thread.
     */
    fun clearAllCacheAsync(onCleared: () -> Unit) {
        thread {
            FileManager.deleteApplicationDownloadedFilesFolder()
            HttpURLConnectionUtils.clearLastModifiedCache()
            onCleared()
        }
    }
}
