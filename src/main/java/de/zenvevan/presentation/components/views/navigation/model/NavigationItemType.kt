package de.zenvevan.presentation.components.views.navigation.model

/*
    The tabs of the main navigation; typeName is the section a notification names.
 */
enum class NavigationItemType(val typeName: String) {
    HOME("home"),
    DIRECTORY("directory"),
    OFFERS("offers"),
    BOOKINGS("bookings"),
    CHAT("chat")
}
