/*
 * Checks the two preference row binders, which inflate a new row when given a null convertView and
 * rebind the given row otherwise. Each test binds one item, reads the row's child views, then
 * rebinds the same row with a second item. This shows that every bound property, including
 * visibility and the click callback, is overwritten rather than kept from the first item.
 */
package de.zenvevan.presentation

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.switchmaterial.SwitchMaterial
import de.zenvevan.R
import de.zenvevan.awaitOnMain
import de.zenvevan.presentation.components.model.preferences.model.PreferenceCheckBoxItem
import de.zenvevan.presentation.components.model.preferences.model.PreferenceItem
import de.zenvevan.presentation.components.model.preferences.view.PreferenceCheckBoxView
import de.zenvevan.presentation.components.model.preferences.view.PreferenceItemView
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class PreferenceRowsTest {

    private val activity = Robolectric.setupActivity(ComponentActivity::class.java)
    /**
     * Set as the content view so inflated rows have an attached parent for their layout params.
     */
    private val parent = FrameLayout(activity).also { activity.setContentView(it) }

    @Test
    fun itemRowShowsThePreferenceAndIsRebound() {
        val view = PreferenceItemView()
        // A null convertView forces inflation; the color resource id is resolved to a color int on
        // the title.
        val row = view.getPreferenceView(PreferenceItem("Language", "English", R.color.color_primary, R.drawable.task), activity.layoutInflater, null, parent)
        parent.addView(row)
        val title = row.findViewById<TextView>(R.id.preferences_list_item_title)!!
        val details = row.findViewById<TextView>(R.id.preferences_list_item_details)!!
        val image = row.findViewById<ImageView>(R.id.preferences_list_item_image)!!
        assertEquals("Language", title.text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.color_primary), title.currentTextColor)
        assertEquals("English" to View.VISIBLE, details.text.toString() to details.visibility)
        assertNotNull(image.drawable)

        val icon = File(activity.cacheDir, "icon.png")
        // Writes a small real PNG so the second binding can load its icon from a file URI.
        icon.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Passing the first row as convertView must return that same row, now bound to an empty
        // detail string and a URL icon instead of a drawable resource.
        val reused = view.getPreferenceView(PreferenceItem("Help", "", R.color.gray_dark, null, icon.toURI().toString()), activity.layoutInflater, row, parent)
        assertSame(row, reused)
        assertEquals("Help", title.text.toString())
        // An empty detail string hides the details view.
        assertEquals(View.GONE, details.visibility)
        // Clears the drawable first so the wait proves the URL icon was loaded, not left over from
        // the first binding.
        image.setImageDrawable(null)
        awaitOnMain { image.drawable != null }
    }

    @Test
    fun checkBoxRowShowsAndTogglesTheBoundItem() {
        val changes = mutableListOf<Boolean>()
        // The switch shows the inverse of disabled, so disabled = true starts unchecked; a click
        // flips the item's disabled flag and passes the new disabled value to the callback.
        val push = PreferenceCheckBoxItem("Push", "Offers", R.color.color_primary, R.drawable.task, disabled = true) { changes += it }
        val view = PreferenceCheckBoxView()
        val row = view.getPreferenceView(push, activity.layoutInflater, null, parent)
        val switch = row.findViewById<SwitchMaterial>(R.id.preferences_list_item_check_box)!!
        assertEquals("Push", row.findViewById<TextView>(R.id.preferences_list_item_check_box_title)!!.text.toString())
        assertFalse(switch.isChecked)
        switch.performClick()
        assertFalse(push.disabled)
        // The unchecked switch was clicked, disabled went from true to false, and the callback got
        // that false.
        assertEquals(listOf(false), changes)

        val otherChanges = mutableListOf<Boolean>()
        val mail = PreferenceCheckBoxItem("Mail", "", R.color.gray_dark, R.drawable.report, disabled = false) { otherChanges += it }
        // Rebinding must also swap the item and callback: the next click changes only mail and
        // otherChanges, while changes keeps its single entry.
        view.getPreferenceView(mail, activity.layoutInflater, row, parent)
        assertTrue(switch.isChecked)
        switch.performClick()
        assertTrue(mail.disabled)
        assertEquals(listOf(true), otherChanges)
        assertEquals(listOf(false), changes)
    }
}
