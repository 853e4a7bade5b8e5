/*
 * Callbacks through which a file download reports its progress and outcome.
 */
package de.zenvevan.services.storrage

interface DownloadStatusListener {

    // progress in percent
    fun onProgressUpdate(progress: Int)

    fun onDownloadComplete()

    fun onDownloadFailed()
}
