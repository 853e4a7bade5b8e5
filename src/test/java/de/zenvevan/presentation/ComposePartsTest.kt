/*
 * Compose UI tests, run on Robolectric with a 480 by 1200 dp screen, for the alert dialog, the
 * chat input box, the chat onboarding dialog and the bookings list. Inputs are held in
 * mutableStateOf, so the tests can change them after setContent and check that the UI recomposes.
 * Each test drives the composable only through its parameters and callbacks.
 */
package de.zenvevan.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.StateRestorationTester
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.zenvevan.data.booking.BookableContent
import de.zenvevan.data.booking.Booking
import de.zenvevan.data.booking.BookingsGroup
import de.zenvevan.managers.PreferencesManager
import de.zenvevan.presentation.booking.components.ui.BookingsList
import de.zenvevan.presentation.booking.components.ui.EmptyMessageTextView
import de.zenvevan.presentation.composeCommonViews.OkAlertDialog
import de.zenvevan.presentation.hotelChat.components.ui.ChatInputBox
import de.zenvevan.presentation.hotelChat.components.ui.OnboardingDialog
import de.zenvevan.utils.UtilsDate
import org.joda.time.DateTime
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w480dp-h1200dp")
class ComposePartsTest {

    @get:Rule
    val rule = createComposeRule()

    @Test
    fun okAlertDialogShowsTitleAndTextAndConfirms() {
        // The title starts as null, and the dialog is expected to fall back to the word Error.
        var title: String? by mutableStateOf(null)
        var text by mutableStateOf("No connection")
        var confirmations = 0
        rule.setContent { OkAlertDialog(title, text) { confirmations++ } }
        rule.onNodeWithText("Error").assertExists()
        rule.onNodeWithText("No connection").assertExists()
        rule.onNodeWithText("OK").performClick()
        // A back press on the shown dialog must also confirm, so OK plus back gives two
        // confirmations.
        rule.runOnUiThread { ShadowDialog.getLatestDialog().onBackPressed() }
        rule.waitForIdle()
        assertEquals(2, confirmations)

        // Changing the state recomposes the open dialog with the new title.
        title = "Notice"
        rule.onNodeWithText("Notice").assertExists()
        // With empty text, the dialog is expected to disappear entirely, OK button included.
        text = ""
        rule.onNodeWithText("OK").assertDoesNotExist()
    }

    @Test
    fun chatInputBoxSendsOnlyEnabledText() {
        var message by mutableStateOf("")
        var disabled by mutableStateOf(false)
        var sent = 0
        // The box keeps no text of its own. It shows message and reports edits through the last
        // lambda, which writes the state here, so typed input shows up in message.
        rule.setContent { ChatInputBox(message, disabled, { sent++ }, { message = it }) }
        val send = rule.onNodeWithContentDescription("send_button")
        // While the message is empty, send stays disabled.
        send.assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("Towels, please")
        assertEquals("Towels, please", message)
        send.assertIsEnabled().performClick()
        assertEquals(1, sent)
        // Even with text present, the disabled flag turns send off.
        disabled = true
        send.assertIsNotEnabled()
    }

    @Test
    fun onboardingShowsOnceAndOkHidesIt() {
        // The restoration tester rebuilds the composition from saved instance state, as after an
        // activity recreation.
        val restorer = StateRestorationTester(rule)
        restorer.setContent { OnboardingDialog() }
        listOf("Introducing the chat", "Write to the hotel team directly from the app.", "Ask the team any question.",
            "Report a problem in your room.", "Request services and extras.").forEach { rule.onNodeWithText(it).assertExists() }
        // Showing the dialog stores the flag at once. The restore below must not hide it, because
        // its shown state survives through saved state until OK is clicked.
        assertTrue(PreferencesManager.instance().wasChatOnboardingDisplayed)
        restorer.emulateSavedInstanceStateRestore()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Introducing the chat").assertDoesNotExist()
    }

    @Test
    fun onboardingStaysHiddenOnceDisplayed() {
        // With the flag already stored, the dialog does not appear.
        PreferencesManager.instance().wasChatOnboardingDisplayed = true
        rule.setContent { OnboardingDialog() }
        rule.onNodeWithText("Introducing the chat").assertDoesNotExist()
    }

    @Test
    fun bookingsListGroupsRowsAndCollapses() {
        val date = DateTime(2025, 3, 3, 9, 30)
        val spa = Booking<BookableContent>("A1", "Spa", "C7", "Confirmed", date)
        val dinner = Booking<BookableContent>("B2", "Dinner", stateForDisplay = "Open", order = "O-1")
        val tennis = Booking<BookableContent>("C3", "Tennis", stateForDisplay = "Paid")
        val groups = listOf(BookingsGroup(date, arrayListOf(spa)), BookingsGroup(null, arrayListOf(dinner)),
            BookingsGroup(null), BookingsGroup(null, arrayListOf(tennis)))
        val clicked = mutableListOf<Booking<BookableContent>>()
        // The list starts empty and is filled only after setContent, so the test covers how it
        // reacts to new data.
        var shown by mutableStateOf(listOf<BookingsGroup>())
        rule.setContent {
            Column {
                EmptyMessageTextView()
                BookingsList(shown, Modifier.fillMaxSize()) { clicked += it }
            }
        }
        shown = groups
        // The empty message view sits in the same column whatever the list holds, so its text is
        // checked alongside the rows.
        rule.onNodeWithText("You have no bookings yet.").assertExists()
        // Rows join the code and state with two spaces. The expected time comes from the same
        // formatter the app uses, so the check does not depend on the clock format.
        listOf("Monday, March 3, 2025",
            "Orders", "Reservations", "Services", "A1  Confirmed", "B2  Open", "C3  Paid", UtilsDate.getTimeFormatted(date))
            .forEach { rule.onNodeWithText(it, substring = true).assertExists() }
        // Exactly one icon is expected, matching the one booking that has a convention code.
        rule.onAllNodesWithContentDescription("convention_icon").assertCountEquals(1)

        // Clicking a section heading collapses its rows, and clicking it again expands them.
        rule.onNodeWithText("Orders").performClick()
        rule.onNodeWithText("B2  Open").assertDoesNotExist()
        rule.onNodeWithText("Orders").performClick()
        // Clicking a row hands that exact booking instance to the callback, which assertSame
        // checks.
        rule.onNodeWithText("B2  Open", substring = true).performClick()
        assertSame(dinner, clicked.single())
    }
}
