/*
 * Blocks the screen with a spinner in a platform dialog for as long as the caller keeps
 * ProgressDialog in composition.
 */
package com.bradavo.uitoolkit.compose.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** A spinner over the screen while a request runs; it cannot be dismissed by the user. */
@Composable
fun ProgressDialog(primaryColor: Color) {
    // onDismissRequest does nothing, and both dismiss flags are off. Back and outside taps
    // therefore leave the dialog up. It closes only when the caller stops composing it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        // The fixed 80 dp box gives the spinner a square area and keeps it centred.
        Box(Modifier.size(80.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = primaryColor)
        }
    }
}

@Preview
@Composable
fun ProgressDialogPreview() {
    ProgressDialog(Color.Blue)
}
