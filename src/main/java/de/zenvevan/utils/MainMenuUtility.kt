package de.zenvevan.utils

import de.zenvevan.data.BaseObjects.OBJECT_TYPE
import de.zenvevan.presentation.components.views.navigation.model.NavigationItemType
import de.zenvevan.presentation.fragments.DirectoryPageDetailsFragment
import de.zenvevan.presentation.fragments.DirectoryRecipeDetailsFragment
import de.zenvevan.presentation.fragments.DirectoryWebsiteDetailsFragment

object MainMenuUtility {

    class NavigationTab(val typeName: String, private val navigationItemType: NavigationItemType) {
        fun getNavigationItemType(): NavigationItemType = navigationItemType
    }

    class NavigationDetails(val objectClass: Class<*>?)

    /*
        The tab of the given section; an unknown section leads to the home tab.
     */
    fun getNavigationTab(section: String?): NavigationTab {
        val itemType = NavigationItemType.values().firstOrNull { it.typeName == section } ?: NavigationItemType.HOME
        return NavigationTab(itemType.typeName, itemType)
    }

    /*
        The details screen of an object of the given type inside the section's tab, null when it has none.
     */
    fun getNavigationDetails(objectType: String?, section: String?): NavigationDetails {
        if (getNavigationTab(section).getNavigationItemType() != NavigationItemType.DIRECTORY) return NavigationDetails(null)

        val objectClass = when (Utility.getEnumFromString(OBJECT_TYPE::class.java, objectType)) {
            OBJECT_TYPE.PAGE -> DirectoryPageDetailsFragment::class.java
            OBJECT_TYPE.RECIPE -> DirectoryRecipeDetailsFragment::class.java
            OBJECT_TYPE.WEBSITE -> DirectoryWebsiteDetailsFragment::class.java
            else -> null
        }
        return NavigationDetails(objectClass)
    }
}
