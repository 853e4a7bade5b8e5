/*
 * Hotel list screen whose title and screen type come from intent extras. Once created, it closes
 * the cached activity, such as the start screen.
 */
package de.zenvevan.presentation.hotels

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.zenvevan.utils.Utility

class ParticipatingHotelsActivity : AppCompatActivity() {

    enum class SCREEN_TYPE { HOTEL_SELECTION }

    var screenType: SCREEN_TYPE? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("screen.title.key")
        screenType = Utility.getEnumFromString(SCREEN_TYPE::class.java, intent.getStringExtra("screen.type.key"))
        Utility.closeCachedActivity()
    }
}
