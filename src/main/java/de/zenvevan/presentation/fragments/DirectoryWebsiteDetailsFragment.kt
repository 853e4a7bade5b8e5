/*
 * Website details screen: a web view that loads the url from getUrl. Subclasses override getUrl to
 * take the url from somewhere else.
 */
package de.zenvevan.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import de.zenvevan.data.directory.Website
import de.zenvevan.managers.DirectoryManager
import de.zenvevan.utils.Utility

/*
    Loads the url of the selected directory website in a web view.
 */
open class DirectoryWebsiteDetailsFragment : BaseFragment() {

    /**
     * If there is no selection, or the selection is not a Website, the url is null.
     */
    protected open fun getUrl(): String? = (DirectoryManager.selectedBaseContent as? Website)?.getUrl()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        Utility.loadOverriddenHttpUrlIfNecessary(webView, getUrl())
        return webView
    }
}
