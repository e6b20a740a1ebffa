/*
 * Wraps a Material AlertDialog so that a title, a message and one coloured button come from plain
 * parameters.
 */
package com.bradavo.uitoolkit.compose.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

/**
 * A message with one button. onClick is the button; onCancel a tap outside or Back.
 */
@Composable
fun GenericDialog(
    title: String,
    message: String,
    positiveButtonText: String,
    onClick: () -> Unit,
    onCancel: () -> Unit,
    highlightColor: Color
) {
    // AlertDialog stays on screen for as long as it is composed. Neither onClick nor onCancel
    // hides it, so the caller must stop composing GenericDialog inside those callbacks.
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = {
            TextButton(onClick = onClick) { Text(positiveButtonText, color = highlightColor) }
        }
    )
}

@Preview
@Composable
fun GenericDialogPreview() {
    GenericDialog("Home", "Something went wrong.", "OK", {}, {}, Color.Blue)
}
