/*
 * Reuses the terms dialog to show the privacy page, with the app's primary color and an empty
 * string in place of the fifth argument.
 */
package com.bradavo.authui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import com.bradavo.authui.R

/** The privacy policy page in the same dialog as the terms, loaded from privacyUrl. */
@Composable
fun PrivacyAlertDialog(title: String, isBP: Boolean = false, privacyUrl: String, onDismiss: () -> Unit) {
    // Arguments are positional: url and title are both strings, so swapping them would still
    // compile.
    TermsAlertDialog(colorResource(R.color.primary), isBP, privacyUrl, title, "", onDismiss)
}

@Preview
@Composable
fun PrivacyAlertDialogPreview() {
    // Positional too: title, isBP, privacyUrl, onDismiss.
    PrivacyAlertDialog("Privacy policy", false, "https://www.example.com/privacy", {})
}
