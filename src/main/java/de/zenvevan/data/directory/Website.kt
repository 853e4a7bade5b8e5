/*
 * Holds a directory website's link and a target type that decides where the link opens.
 */
package de.zenvevan.data.directory

import android.content.Context
import de.zenvevan.utils.Utility

class Website(title: String?, private val link: String?, private val targetType: UrlTargetType) : BaseDirectoryContent(OBJECT_TYPE.WEBSITE, title) {

    enum class UrlTargetType {
        IN_APP,
        EXTERNAL;

        /*
            In-app targets run openInApp; external ones open the url in the device's browser.
         */
        fun decideNavigation(url: String?, context: Context, openInApp: () -> Unit) {
            if (this == IN_APP) {
                openInApp()
            } else {
                Utility.browseWebPageInExternalBrowser(context, url)
            }
        }
    }

    /**
     * The link and target type are private, so these getters are how other code reads them before
     * calling decideNavigation.
     */
    fun getUrl(): String? = link

    fun getUrlTargetType(): UrlTargetType = targetType
}
