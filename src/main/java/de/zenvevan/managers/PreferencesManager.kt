/*
 * A single shared instance keeps the user's flags in a private SharedPreferences file. The file is
 * fetched from the application context on every access, so ApplicationProvider must be set first.
 */
package de.zenvevan.managers

import android.content.Context
import android.content.SharedPreferences
import de.zenvevan.utils.ApplicationProvider

/*
    The user's preferences, kept in SharedPreferences.
 */
class PreferencesManager private constructor() {

    private val preferences: SharedPreferences
        get() = ApplicationProvider.context().getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    /**
     * Reads as false until it is set. Writes are applied asynchronously.
     */
    var wasChatOnboardingDisplayed: Boolean
        get() = preferences.getBoolean("was_chat_onboarding_displayed", false)
        set(value) = preferences.edit().putBoolean("was_chat_onboarding_displayed", value).apply()

    fun clear() {
        // Removes every key, so each flag reads as its default again.
        preferences.edit().clear().apply()
    }

    companion object {
        private val instance = PreferencesManager()

        fun instance(): PreferencesManager = instance
    }
}
