/*
 * Holds the image, title and details views of a preference row and fills them from a Preference,
 * so its lateinit fields must be assigned before defaultStyling runs. The preference's color
 * resource tints both icon and title, and a drawable icon takes precedence over iconUrl. Details
 * are set to GONE when their text is empty.
 */
package de.zenvevan.presentation.components.model.preferences.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import de.zenvevan.extensions.loadUrlImage
import de.zenvevan.presentation.components.model.preferences.model.Preference
import de.zenvevan.utils.ApplicationProvider

open class PreferenceViewHolder {
    internal lateinit var imageView : ImageView
    internal lateinit var title : TextView
    internal lateinit var details : TextView

    fun defaultStyling(preference: Preference) {
        val color = ContextCompat.getColor(ApplicationProvider.context(), preference.color)
        val icon = preference.icon
        if (icon != null) {
            imageView.setImageResource(icon)
        } else {
            imageView.loadUrlImage(preference.iconUrl)
        }
        imageView.setColorFilter(color)
        title.text = preference.title
        title.setTextColor(color)
        details.text = preference.details
        details.visibility = if (details.text.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
