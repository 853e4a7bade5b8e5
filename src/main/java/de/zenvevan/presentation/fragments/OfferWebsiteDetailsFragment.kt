/*
 * Offer web page screen. It reuses the website details web view but takes the url from its
 * arguments instead of the directory selection.
 */
package de.zenvevan.presentation.fragments

import androidx.core.os.bundleOf
import de.zenvevan.data.offer.OfferWebsite

/*
    Loads the url of an offer in a web view.
 */
class OfferWebsiteDetailsFragment : DirectoryWebsiteDetailsFragment() {

    override fun getUrl(): String? = requireArguments().getString("url.key")

    companion object {
        fun newInstance(offerWebsite: OfferWebsite): OfferWebsiteDetailsFragment {
            return OfferWebsiteDetailsFragment().apply { arguments = bundleOf("url.key" to offerWebsite.url) }
        }
    }
}
