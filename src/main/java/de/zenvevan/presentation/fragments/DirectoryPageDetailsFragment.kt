/*
 * Reads the current selection from DirectoryManager when the view is created, so the selection has
 * to be set before this screen is shown.
 */
package de.zenvevan.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.zenvevan.managers.DirectoryManager

/*
    Shows the title of the selected directory item.
 */
open class DirectoryPageDetailsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no selection, the text stays empty.
        return TextView(requireContext()).apply { text = DirectoryManager.selectedBaseContent?.title }
    }
}
