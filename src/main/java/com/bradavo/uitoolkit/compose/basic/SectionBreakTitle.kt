/*
 * Draws a section header as one full-width Text whose modifiers paint a grey band and inset the
 * title inside it.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** A grey band with a small title that starts a section of a list. */
@Composable
fun SectionBreakTitle(title: String, testTag: String = "") {
    // Modifier order matters here: background comes before padding, so the grey also fills the
    // 16dp and 8dp insets. Putting padding first would leave those insets unpainted. The tag is
    // applied even when testTag is left empty.
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.toolkit_card_background))
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .testTag(testTag),
        style = TextStyle(
            color = colorResource(R.color.black_500),
            fontSize = 13.sp,
            fontWeight = FontWeight.W600,
            fontFamily = openSans
        )
    )
}

@Preview(showBackground = true)
@Composable
fun SectionBreakTitlePreview() {
    SectionBreakTitle("Shortcuts", "")
}
