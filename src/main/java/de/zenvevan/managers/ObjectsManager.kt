package de.zenvevan.managers

import de.zenvevan.services.storrage.FileManager
import kotlin.concurrent.thread

object ObjectsManager {

    /*
        Deletes the downloaded files off the main thread, then runs onCleared on that thread.
     */
    fun clearAllCacheAsync(onCleared: () -> Unit) {
        thread {
            FileManager.deleteApplicationDownloadedFilesFolder()
            onCleared()
        }
    }
}
