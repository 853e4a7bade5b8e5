package de.zenvevan.presentation.fragments

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    var analyticsCategoryPrefix: String? = null
    var favoriteStateListener: BaseFragmentDetailsFavoriteStateListener? = null

    // told when the favorite state of the shown item changes
    interface BaseFragmentDetailsFavoriteStateListener
}
