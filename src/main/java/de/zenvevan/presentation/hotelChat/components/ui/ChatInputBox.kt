package de.zenvevan.presentation.hotelChat.components.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.zenvevan.R
import de.zenvevan.utils.getFontFamily

/**
 * UI component for the chat input box.
 * It includes a [ChatInputTextField] and a [ChatInputButton].
 *
 * @param message The current text in the input field.
 * @param isDisabled Whether sending is currently disabled; only the send button is affected.
 * @param onMessageSent Callback function triggered when the send button is clicked.
 * @param onTextChanged Callback function triggered when the text in the input field changes.
 */
@Composable
fun ChatInputBox(
    message: String,
    isDisabled: Boolean,
    onMessageSent: () -> Unit,
    onTextChanged: (String) -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Text field takes the remaining width and is centered vertically
        ChatInputTextField(
            message,
            { onTextChanged.invoke(it) },
            Modifier
                .weight(1f)
                .align(Alignment.CenterVertically))
        // Align button to the bottom so it stays there even when the TextField grows
        ChatInputButton(
            Modifier.align(Alignment.Bottom),
            { onMessageSent.invoke() },
            message,
            isDisabled)
    }
}

/**
 * The [OutlinedTextField] where the user types their message.
 *
 * @param text The current text in the field.
 * @param onTextChanged Callback for text changes.
 * @param modifier Modifier for the text field.
 */
@Composable
fun ChatInputTextField(
    text: String,
    onTextChanged: (String) -> Unit,
    modifier: Modifier
) {
    // The dimension's numeric value is reused as sp. For example, a 16dp resource becomes 16.sp,
    // so the text follows the user's font-scale setting.
    val textStyle = TextStyle(
        fontSize = dimensionResource(R.dimen.text_size_medium).value.sp,
        fontFamily = getFontFamily()
    )
    val shape = RoundedCornerShape(30.dp)
    // This padding is added after the caller's weight and alignment, giving 5dp of space inside
    // the field's weighted slot.
    val chatInputBoxModifier = modifier.padding(5.dp)
    // Both container colors are the same, so focus changes only the outline color, not the
    // background.
    val chatInputBoxColors = TextFieldDefaults.colors(
        focusedContainerColor = colorResource(R.color.default_shape_grey_background),
        unfocusedContainerColor = colorResource(R.color.default_shape_grey_background),
        cursorColor = colorResource(R.color.color_primary),
        focusedIndicatorColor = colorResource(R.color.color_primary),
        unfocusedIndicatorColor = colorResource(R.color.black_12_opacity)
    )

    // The field grows up to five lines and then scrolls. That growth is why the send button is
    // aligned to the bottom of the row.
    OutlinedTextField(value = text,
        onValueChange = { onTextChanged.invoke(it) },
        modifier=chatInputBoxModifier,
        textStyle = textStyle,
        placeholder = {  },
        maxLines = 5,
        shape = shape,
        colors = chatInputBoxColors
    )
}

/**
 * The button to send the message. The icon changes color based on whether it is enabled.
 *
 * @param modifier Modifier for the button.
 * @param onClickListener Callback for click events.
 * @param message The current text.
 * @param isDisabled Whether the button should be forced to be disabled.
 */
@Composable
fun ChatInputButton (
    modifier: Modifier,
    onClickListener: () -> Unit,
    message: String,
    isDisabled: Boolean
) {
    // Sending is allowed only when text exists and the caller hasn't disabled it. isNotEmpty
    // counts whitespace-only text as a message.
    val isEnabled = message.isNotEmpty() && !isDisabled
    val chatInputButtonModifier = modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)

    IconButton(
        onClick = { onClickListener.invoke() },
        chatInputButtonModifier,
        enabled = isEnabled
    ) {
        // The tint uses the same isEnabled flag as the button, so the icon turns grey exactly when
        // clicks are ignored.
        val buttonColor = if (isEnabled) colorResource(R.color.color_secondary) else colorResource(R.color.black_12_opacity)
        Icon(
            painter = painterResource(R.drawable.baseline_send),
            contentDescription = "send_button",
            tint = buttonColor
        )
    }
}
