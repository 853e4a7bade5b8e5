/*
 * Plants a debug log tree, registers the application context and selects the brand configuration
 * once, when the process starts.
 */
package de.zenvevan

import android.app.Application
import de.zenvevan.utils.ApplicationProvider
import de.zenvevan.utils.brandConfig.BrandsConfig
import timber.log.Timber

class HotelGuestApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        ApplicationProvider.init(this)
        BrandsConfig.setConfigOptions(BuildConfig.DEBUG, BuildConfig.BUILD_TYPE)
    }
}
