package de.zenvevan.utils.deepLinks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import de.zenvevan.R
import de.zenvevan.presentation.StartScreen

object DeepLinkUtils {

    /*
        A url under the app's deep link prefix opens the start screen with it as data.
     */
    fun couldHandleUrlAsHotelDeepLink(url: String, activity: Activity): Boolean {
        if (!url.startsWith(activity.getString(R.string.deep_link_prefix))) return false

        activity.startActivity(Intent(activity, StartScreen::class.java).setData(Uri.parse(url)))
        return true
    }
}
