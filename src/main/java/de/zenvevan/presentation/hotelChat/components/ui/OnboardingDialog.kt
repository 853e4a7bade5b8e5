/*
 * Shows a chat onboarding bottom sheet at most once, using a flag kept in PreferencesManager.
 * OnboardingDialog owns the coroutine scope and sheet state: it expands the sheet when the flag is
 * unset, then stores the flag and renders the sheet while it is visible. It passes the same scope
 * and state into OnboardingLayout, so the OK button closes the sheet the same way a swipe or
 * outside tap does. TextIconRow draws each icon-and-text bullet inside that layout.
 */
package de.zenvevan.presentation.hotelChat.components.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.zenvevan.R
import de.zenvevan.managers.PreferencesManager
import de.zenvevan.utils.getFontFamily

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OnboardingDialog() {
    val coroutineScope = rememberCoroutineScope()
    // Skipping the partially expanded state makes expand() open the sheet at full height in one
    // step, with no half-open stop.
    val modalSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The Unit key runs this only once while the dialog stays in composition. The state starts
    // hidden, so this expand is what first makes isVisible true; a restored state keeps its value.
    LaunchedEffect(Unit) {
        if (!PreferencesManager.instance().wasChatOnboardingDisplayed) modalSheetState.expand()
    }

    // The onboarding sheet is shown only once; the flag is stored as soon as it becomes visible
    if (modalSheetState.isVisible) {
        PreferencesManager.instance().wasChatOnboardingDisplayed = true
        // hide() suspends while the sheet animates away, so it runs in the remembered scope; once
        // it finishes, isVisible is false and the sheet leaves composition.
        ModalBottomSheet(onDismissRequest = { coroutineScope.launch { modalSheetState.hide() } }, sheetState = modalSheetState) {
            OnboardingLayout(coroutineScope, modalSheetState)
        }
    }
}

/**
 * Takes the caller's scope and sheet state rather than creating its own, so hiding here acts on
 * the very sheet OnboardingDialog shows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OnboardingLayout(coroutineScope: CoroutineScope, modalSheetState: SheetState) {
    // The fixed 80 dp bottom padding leaves extra empty space below the OK button, on top of the
    // default padding on the other three sides.
    Column(
        modifier = Modifier
            .background(colorResource(R.color.white))
            .fillMaxWidth()
            .padding(start = dimensionResource(R.dimen.default_padding), top = dimensionResource(R.dimen.default_padding), end = dimensionResource(R.dimen.default_padding), bottom = 80.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Icon(
            painter = painterResource(R.drawable.baseline_forum),
            contentDescription = "chat",
            modifier = Modifier
                .height(dimensionResource(R.dimen.pinboard_intro_image_size))
                .width(dimensionResource(R.dimen.pinboard_intro_image_size))
        )

        Text(
            stringResource(R.string.introducing_chat_header_message_center),
            modifier = Modifier
                .padding(top = 10.dp),
            fontSize = dimensionResource(R.dimen.text_size_large).value.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = getFontFamily(),
        )

        Text(
            stringResource(R.string.introducing_chat_body_message_center),
            modifier = Modifier
                .padding(top = 10.dp, bottom = 20.dp),
            fontSize = dimensionResource(R.dimen.text_size_medium).value.sp,
            fontFamily = getFontFamily(),
            textAlign = TextAlign.Center
        )

        // Start alignment overrides the parent's centring, so the bullet icons line up in one
        // column instead of each row being centred.
        Column(horizontalAlignment = Alignment.Start) {
            TextIconRow(
                R.drawable.contact_support,
                "contact_support",
                R.string.introducing_chat_point_one_message_center
            )

            // Rows appear in call order, so the point_three text is shown second and the point_two
            // text last.
            TextIconRow(R.drawable.task, "task", R.string.introducing_chat_point_three_message_center)

            TextIconRow(R.drawable.report, "report", R.string.introducing_chat_point_two_message_center)
        }

        val colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(R.color.color_secondary),
            contentColor = colorResource(R.color.color_on_secondary)
        )
        // Runs the same hide path as onDismissRequest; nothing else resets the stored flag, so the
        // sheet will not come back later.
        Button(
            onClick = { coroutineScope.launch { modalSheetState.hide() } },
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxWidth(),
            colors = colors
        ){
            // Uses the platform's own OK string, which the system supplies already translated.
            Text(stringResource(android.R.string.ok))
        }
    }
}

/**
 * Draws one bullet, with an icon at the shared chat_intro_icon_size followed by its text; all
 * three bullets share this size, font and 10 dp spacing.
 */
@Composable
fun TextIconRow(iconRes: Int, contentDescription: String, textRes: Int) {
    Row(
        modifier = Modifier.padding(bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier
                .height(dimensionResource(R.dimen.chat_intro_icon_size))
                .width(dimensionResource(R.dimen.chat_intro_icon_size)),
        )

        // The 10 dp start padding keeps a gap between the icon and its text; the Row centres both
        // vertically.
        Text(
            stringResource(textRes),
            modifier = Modifier.padding(start = 10.dp),
            fontSize = dimensionResource(R.dimen.text_size_medium).value.sp,
            fontFamily = getFontFamily(),
        )
    }
}
