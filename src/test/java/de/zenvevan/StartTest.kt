/*
 * Robolectric tests of app start-up. One checks that the start screen launches hotel selection,
 * which then finishes the start screen. The other checks how the brand configuration picks its
 * environment from the debug flag and the build type.
 */
package de.zenvevan

import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.zenvevan.presentation.StartScreen
import de.zenvevan.presentation.hotels.ParticipatingHotelsActivity
import de.zenvevan.utils.ApplicationProvider
import de.zenvevan.utils.brandConfig.BrandsConfig
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class StartTest {

    @Test
    fun startScreenOpensTheHotelsScreenWhichClosesIt() {
        // Checks the environment that the application set up at start.
        assertEquals("https://api.example.com/", BrandsConfig.BASE_URL.toString())
        val intent = Intent(ApplicationProvider.context(), StartScreen::class.java).putExtra("title", "Welcome")
        val start = Robolectric.buildActivity(StartScreen::class.java, intent).setup().get()
        assertNotNull(start.findViewById(R.id.imageView))
        // The start-up path is expected to log a brand info line.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Brand Info Start") })

        // Robolectric records started activities instead of running them, so this takes the one
        // the start screen launched.
        val next = shadowOf(start).nextStartedActivity
        assertEquals(ParticipatingHotelsActivity::class.java.name, next.component?.className)
        assertEquals("HOTEL_SELECTION", next.getStringExtra("screen.type.key"))
        // The launch extras are passed on unchanged.
        assertEquals("Welcome", next.getStringExtra("title"))
        // Creating the hotel screen from that intent is what finishes the start screen, as the
        // final assertion checks.
        val hotels = Robolectric.buildActivity(ParticipatingHotelsActivity::class.java, next).setup().get()
        assertEquals("Select your hotel", hotels.title)
        assertEquals(ParticipatingHotelsActivity.SCREEN_TYPE.HOTEL_SELECTION, hotels.screenType)
        assertTrue(start.isFinishing)
    }

    @Test
    fun brandConfigPicksTheEnvironment() {
        // A non-debug run gets the production url and key, even with the experimental build type.
        BrandsConfig.setConfigOptions(false, "experimental")
        assertEquals("https://api.example.com/" to "YOUR_PRODUCTION_API_KEY", BrandsConfig.BASE_URL.toString() to BrandsConfig.API_KEY)
        // With debug on, a release build gets staging, and an experimental build gets its own url.
        BrandsConfig.setConfigOptions(true, "release")
        assertEquals("https://staging.example.com/" to "YOUR_STAGING_API_KEY", BrandsConfig.BASE_URL.toString() to BrandsConfig.API_KEY)
        BrandsConfig.setConfigOptions(true, "experimental")
        assertEquals("https://experimental.example.com/", BrandsConfig.BASE_URL.toString())
        assertEquals("Hotel Guest/3.55.6 ", BrandsConfig.APPLICATION_INFO)
    }
}
