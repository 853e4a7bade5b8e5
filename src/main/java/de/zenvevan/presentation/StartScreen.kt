/*
 * The first screen. It shows the start layout, then hands off to the hotel selection screen with a
 * title and the launch extras.
 */
package de.zenvevan.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.zenvevan.R
import de.zenvevan.databinding.ScreenStartBinding
import de.zenvevan.presentation.hotels.ParticipatingHotelsActivity.SCREEN_TYPE
import de.zenvevan.utils.Utility

class StartScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ScreenStartBinding.inflate(layoutInflater).root)
        // the hotels screen closes this one once it is shown
        Utility.setActivityToClearLatter(this)
        // Passes the selection title and the launch extras on to the next screen.
        Utility.defaultStartupBeforeHotelCheckin(this, SCREEN_TYPE.HOTEL_SELECTION, getString(R.string.select_your_hotel), intent.extras)
    }
}
