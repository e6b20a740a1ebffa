/*
 * Draws a link as a full-width centred Text with a click handler. SetupWifiSkipText is the same
 * link with the caller's primary colour and its arguments in another order, the text last. No
 * state is kept: each tap calls the given lambda directly.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.compose.uiThemes.openSans

// The tappable text lines of the set-up pages: a link in the brand colour under the main content.

/** A full-width centred link, such as "enter the device details by hand". */
@Composable
fun CenteredTextBlue(value: String, color: Color = Color.Blue, onClick: () -> Unit = {}) {
    // clickable sits after fillMaxWidth, so the tap area spans the whole row, not just the words.
    // The colour defaults to Color.Blue when no brand colour is passed.
    Text(
        text = value,
        modifier = Modifier.fillMaxWidth().clickable { onClick() },
        style = TextStyle(color = color, fontSize = 15.sp, fontWeight = FontWeight.W500, fontFamily = openSans,
            textAlign = TextAlign.Center)
    )
}

/** The Wi-Fi page's "skip this step" link, centred under its Done button. */
@Composable
fun SetupWifiSkipText(primaryColor: Color, onSkipClick: () -> Unit = {}, text: String) =
    CenteredTextBlue(text, primaryColor, onSkipClick)

@Preview(showBackground = true)
@Composable
fun OnboardLinksPreview() {
    // Positional: colour, an empty skip handler, then the text.
    SetupWifiSkipText(Color.Blue, {}, "Skip this step")
}
