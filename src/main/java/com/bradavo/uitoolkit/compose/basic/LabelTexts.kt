/*
 * Each function wraps one Text in a fixed Open Sans TextStyle, so callers choose only the words
 * and, for the sign-in styles, the isBP colour switch. Font size and weight cannot be changed from
 * outside. InputLabelInfo is the only composite: it reuses InputLabel in a Row and may add an
 * icon. None of the functions holds state.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.gray_Text
import com.bradavo.uitoolkit.compose.uiThemes.openSans

// The plain texts of the sign-in pages (white on the brand colour, black with isBP) and of the
// white pop-up sheets (always dark).

/** Full-width centred line, such as "Don't have a log-in?". */
@Composable
fun CenteredText(label: String, isBP: Boolean = false) {
    // fillMaxWidth is what makes TextAlign.Center centre the line across the parent. Without it
    // the Text would wrap its content, leaving the alignment no spare width to act in.
    Text(
        text = label,
        modifier = Modifier.fillMaxWidth(),
        style = TextStyle(
            color = if (isBP) Color.Black else Color.White,
            fontSize = 14.sp,
            fontFamily = openSans,
            textAlign = TextAlign.Center
        )
    )
}

/** The line under a page title. */
@Composable
fun PageDescriptionText(label: String, isBP: Boolean = false) {
    // At 16sp and W400 it reads larger and lighter than the 14sp SemiBold labels; isBP picks
    // black, otherwise white.
    Text(
        text = label,
        style = TextStyle(
            color = if (isBP) Color.Black else Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            fontFamily = openSans
        )
    )
}

/** The label above an input field. */
@Composable
fun InputLabel(label: String, isBP: Boolean = false) {
    Text(
        text = label,
        style = TextStyle(
            color = if (isBP) Color.Black else Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = openSans
        )
    )
}

/**
 * An input label followed by an info icon when labelInfo names one: labelInfo is the icon's test
 * tag, and a tap calls onLocationInfoClick.
 */
@Composable
fun InputLabelInfo(label: String, labelInfo: String, isBP: Boolean = false, onLocationInfoClick: () -> Unit = {}) {
    // CenterVertically lines the 18dp icon up with the middle of the label text.
    Row(verticalAlignment = Alignment.CenterVertically) {
        InputLabel(label, isBP)
        // An empty labelInfo drops both the spacer and the icon, leaving just the label. Any other
        // value is used only as the icon's test tag and is never shown.
        if (labelInfo.isNotEmpty()) {
            Spacer(Modifier.width(8.dp))
            // Unspecified tint draws the drawable in its own colours instead of the Icon's default
            // tint. The description comes from a string resource, not from labelInfo. clickable
            // comes after size, so the tap area is the 18dp icon itself.
            Icon(
                painter = painterResource(R.drawable.toolkit_info),
                contentDescription = stringResource(R.string.toolkit_location_info),
                tint = Color.Unspecified,
                modifier = Modifier
                    .size(18.dp)
                    .testTag(labelInfo)
                    .clickable(onClick = onLocationInfoClick)
            )
        }
    }
}

/** The heading of a pop-up sheet. */
@Composable
fun PopUpCenteredText(label: String) {
    // Always black, whatever the page; fillMaxWidth lets the centring act across the whole sheet.
    Text(
        text = label,
        modifier = Modifier.fillMaxWidth(),
        style = TextStyle(
            color = Color.Black,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = openSans,
            textAlign = TextAlign.Center
        )
    )
}

/** The explanation under a pop-up sheet's heading. */
@Composable
fun PopUpDescriptionText(label: String) {
    // With no fillMaxWidth, TextAlign.Center centres the lines within the text's own width. A
    // multi-line explanation has its lines centred against each other, while the parent decides
    // where the whole block sits.
    Text(
        text = label,
        style = TextStyle(color = gray_Text, fontSize = 14.sp, fontFamily = openSans, textAlign = TextAlign.Center)
    )
}

/** The label above an input field of a pop-up sheet. */
@Composable
fun PopUpInputLabel(label: String) {
    // Same grey and size as the description, but SemiBold, so it reads as a label.
    Text(
        text = label,
        style = TextStyle(color = gray_Text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, fontFamily = openSans)
    )
}

@Preview
@Composable
fun LabelTextsPreview() {
    PopUpCenteredText("Reset password")
}
