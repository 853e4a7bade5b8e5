/*
 * Builds or reuses the list row for a checkbox preference. A fresh row is inflated through data
 * binding, and its child views are cached in a PreferenceCheckBoxViewHolder stored as the view's
 * tag; a recycled row hands that holder back from its tag. Both paths then apply the shared
 * styling and bind the switch, whose checked state is the inverse of the preference's disabled
 * flag.
 */
package de.zenvevan.presentation.components.model.preferences.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import de.zenvevan.R
import de.zenvevan.presentation.components.model.preferences.model.PreferenceCheckBoxItem
import de.zenvevan.presentation.components.model.preferences.model.PreferenceView

class PreferenceCheckBoxView : PreferenceView<PreferenceCheckBoxItem> {

    override fun getPreferenceView(preference: PreferenceCheckBoxItem, layoutInflater: LayoutInflater,
        itemView: View?, parent: ViewGroup?): View {

            val view : View
            val viewHolder : PreferenceCheckBoxViewHolder = if (itemView == null) {
                val binding: ViewDataBinding =
                    DataBindingUtil.inflate(layoutInflater, R.layout.preferences_list_item_check_box, parent, false)
                view = binding.root
                PreferenceCheckBoxViewHolder()
                    .apply {
                        imageView = view.findViewById(R.id.preferences_list_item_check_box_image)
                        title = view.findViewById(R.id.preferences_list_item_check_box_title)
                        details = view.findViewById(R.id.preferences_list_item_check_box_details)
                        checkBox = view.findViewById(R.id.preferences_list_item_check_box)
                    }
                    .apply {
                        // The tag is how the reuse branch finds the cached views again without
                        // repeating the findViewById lookups.
                        view.tag = this
                    }
            } else { // cell is reused, only update view
                view = itemView
                // Rows passed back here must have been built by this class, since a plain
                // PreferenceViewHolder in the tag makes this cast throw ClassCastException.
                itemView.tag as PreferenceCheckBoxViewHolder
            }

            viewHolder.defaultStyling(preference)
            // detach the listener of a previously bound preference before updating the state
            viewHolder.checkBox.setOnCheckedChangeListener(null)
            // Checked means enabled, so a preference with disabled = true shows an unchecked
            // switch.
            viewHolder.checkBox.isChecked = !preference.disabled
            // Installed only after isChecked is set, so restoring the state of a reused row never
            // writes to this preference or to one bound to the row earlier.
            viewHolder.checkBox.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                val disabled = !isChecked
                preference.disabled = disabled
                preference.disabledStateChanged(disabled)
            }
            return view
    }
}
