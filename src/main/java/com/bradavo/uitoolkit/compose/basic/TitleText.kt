/*
 * Shows a page heading as 30sp weight-700 text in the openSans family, black when isBP is true and
 * white otherwise.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun PageTitleText(label: String, isBP: Boolean = false) {
    Text(
        text = label,
        style = TextStyle(
            color = if (isBP) Color.Black else Color.White,
            fontSize = 30.sp,
            fontWeight = FontWeight.W700,
            fontFamily = openSans
        )
    )
}

@Preview
@Composable
fun PageTitleTextPreview() {
    // true is passed positionally as isBP, so the black variant is shown.
    PageTitleText(label = "Sign Up", true)
}
