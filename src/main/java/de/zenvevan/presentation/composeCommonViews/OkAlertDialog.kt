/*
 * Shows a one-button Material 3 alert only while dialogText is non-empty. Tapping OK and
 * dismissing both call onConfirmation, so the caller has to clear the text there for the dialog to
 * disappear. A null title falls back to the error string resource.
 */
package de.zenvevan.presentation.composeCommonViews

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import de.zenvevan.R
import de.zenvevan.utils.getFontFamily

@Composable
fun OkAlertDialog(
  dialogTitle: String? = null,
  dialogText: String,
  onConfirmation: () -> Unit,
) {
  if(dialogText.isNotEmpty()) {
    AlertDialog(
      onDismissRequest = { onConfirmation() },
      confirmButton = {
        TextButton(onClick = { onConfirmation() }) {
          Text("OK")
        }
      },
      title = {
        Text(text = dialogTitle ?: stringResource(id = R.string.error), style = TextStyle(fontFamily = getFontFamily()))
      },
      text = {
        Text(text = dialogText, style = TextStyle(fontFamily = getFontFamily()))
      }
    )
  }
}
