/*
 * A dialog that runs a file download and mirrors its progress. createInstance attaches the model.
 * onCreate starts the download in the fragment's lifecycle scope, with the dialog as its listener.
 * The listener callbacks then move the bar, or close the dialog and show an error alert on
 * failure.
 */
package de.zenvevan.presentation.fragments

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import de.zenvevan.R
import de.zenvevan.presentation.components.model.DownloadFileModel
import de.zenvevan.services.storrage.DownloadStatusListener
import de.zenvevan.services.storrage.FileManager
import de.zenvevan.utils.Utility

/*
    Downloads the model's file while it shows the progress; closes itself when done.
 */
class DownloadDialogFragment : DialogFragment(), DownloadStatusListener {

    /**
     * Set only by createInstance and not stored in the arguments, so a dialog recreated by the
     * system starts no download.
     */
    private var downloadFileModel: DownloadFileModel? = null
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        downloadFileModel?.let { FileManager.tryFileDownload(it, lifecycleScope, this) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The horizontal style shows a filling bar. Its default maximum of 100 matches the percent
        // values it receives.
        progressBar = ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal)
        return AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
            .setView(progressBar)
            .create()
    }

    override fun onProgressUpdate(progress: Int) {
        progressBar.progress = progress
    }

    override fun onDownloadComplete() {
        // Allowing state loss lets the dialog close even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    override fun onDownloadFailed() {
        dismissAllowingStateLoss()
        Utility.showOkAlertDialog(requireActivity(), getString(R.string.error), getString(R.string.download_failed))
    }

    companion object {
        fun createInstance(model: DownloadFileModel): DownloadDialogFragment {
            return DownloadDialogFragment().apply { downloadFileModel = model }
        }
    }
}
