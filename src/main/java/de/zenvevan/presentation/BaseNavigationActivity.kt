/*
 * A sliding pane screen that picks its navigation tab from the intent and shows the tab's name in
 * title case as its title.
 */
package de.zenvevan.presentation

import android.os.Bundle
import de.zenvevan.extensions.formatStringWithTitleCaseFormat
import de.zenvevan.presentation.components.views.navigation.model.NavigationItemType
import de.zenvevan.utils.Utility

class BaseNavigationActivity : SlidingPaneActivity() {

    var selectedTab: NavigationItemType = NavigationItemType.HOME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the tab.key extra maps to no tab, HOME is used.
        selectedTab = Utility.getEnumFromString(NavigationItemType::class.java, intent.getStringExtra("tab.key")) ?: NavigationItemType.HOME
        title = formatStringWithTitleCaseFormat(selectedTab.typeName)
    }
}
