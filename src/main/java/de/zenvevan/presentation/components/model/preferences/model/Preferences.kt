/*
 * Models preference rows. Each has a title, details, a color resource and an icon given as a
 * drawable resource or a url. The checkbox variant also holds a disabled flag and a callback for
 * disabled state changes. PreferenceView turns one such model into a row view, optionally reusing
 * an existing one.
 */
package de.zenvevan.presentation.components.model.preferences.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

interface PreferenceView<T : Preference> {
    fun getPreferenceView(preference: T, layoutInflater: LayoutInflater, itemView: View?, parent: ViewGroup?): View
}

open class Preference(
    val title: String?,
    val details: String?,
    @ColorRes val color: Int,
    @DrawableRes val icon: Int? = null,
    val iconUrl: String? = null
)

class PreferenceItem(title: String?, details: String?, @ColorRes color: Int, @DrawableRes icon: Int? = null, iconUrl: String? = null) :
    Preference(title, details, color, icon, iconUrl)

class PreferenceCheckBoxItem(
    title: String?,
    details: String?,
    @ColorRes color: Int,
    @DrawableRes icon: Int? = null,
    iconUrl: String? = null,
    var disabled: Boolean = false,
    val disabledStateChanged: (Boolean) -> Unit = {}
) : Preference(title, details, color, icon, iconUrl)
