/*
 * Clearing the user wipes every stored user preference.
 */
package de.zenvevan.managers

object UserManager {

    fun clearUser() {
        PreferencesManager.instance().clear()
    }
}
