/*
 * Describes one download: the source url, the target file and an optional listener for the
 * finished file.
 */
package de.zenvevan.presentation.components.model

import de.zenvevan.data.directory.Document
import de.zenvevan.services.storrage.FileManager
import java.io.File

class DownloadFileModel(val url: String?, val downloadTarget: File?, val completionListener: ((File) -> Unit)? = null) {

    companion object {
        fun createForDocument(document: Document, completionListener: (File) -> Unit): DownloadFileModel {
            // If the document has no url, there is no target file and both values stay null.
            val target = document.url?.let { FileManager.createInternalStorageFile(it) }
            return DownloadFileModel(document.url, target, completionListener)
        }
    }
}
