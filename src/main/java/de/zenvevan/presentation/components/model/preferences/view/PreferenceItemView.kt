/*
 * Builds or reuses the list row for a preference without a switch. A null itemView means a new row
 * is inflated from preferences_list_item, with its image, title and details views cached in a
 * PreferenceViewHolder kept in the view's tag. A recycled row supplies that holder from its tag
 * instead, and in either case defaultStyling then fills the row from the preference.
 */
package de.zenvevan.presentation.components.model.preferences.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import de.zenvevan.R
import de.zenvevan.presentation.components.model.preferences.model.PreferenceItem
import de.zenvevan.presentation.components.model.preferences.model.PreferenceView

class PreferenceItemView : PreferenceView<PreferenceItem> {
    override fun getPreferenceView(
        preference: PreferenceItem,
        layoutInflater: LayoutInflater,
        itemView: View?,
        parent: ViewGroup?
    ): View {

        val view: View
        val viewHolder: PreferenceViewHolder = if (itemView == null) {
            val binding: ViewDataBinding =
                DataBindingUtil.inflate(
                    layoutInflater,
                    R.layout.preferences_list_item,
                    parent,
                    false
                )
            view = binding.root
            PreferenceViewHolder()
                .apply {
                    imageView = view.findViewById(R.id.preferences_list_item_image)
                    title = view.findViewById(R.id.preferences_list_item_title)
                    details = view.findViewById(R.id.preferences_list_item_details)
                }
                .apply {
                    view.tag = this
                }
        } else { // cell is reused, only update view
            view = itemView
            // Rows built by the checkbox view also pass this cast, because
            // PreferenceCheckBoxViewHolder extends PreferenceViewHolder.
            itemView.tag as PreferenceViewHolder
        }

        viewHolder.defaultStyling(preference)
        return view
    }
}
