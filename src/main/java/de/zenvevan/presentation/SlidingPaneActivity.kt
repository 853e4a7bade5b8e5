/*
 * Base screen with the sliding pane layout. Subclasses can swap the fragment shown in the right
 * pane when the layout has one.
 */
package de.zenvevan.presentation

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import de.zenvevan.R

open class SlidingPaneActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sliding_pane)
    }

    fun changeRightContentIfExists(fragment: Fragment, addToBackStack: Boolean) {
        // If the layout has no right_content container, this call does nothing.
        if (findViewById<View>(R.id.right_content) == null) return

        val transaction = supportFragmentManager.beginTransaction().replace(R.id.right_content, fragment)
        if (addToBackStack) {
            // Pressing back then undoes the replace.
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }
}
