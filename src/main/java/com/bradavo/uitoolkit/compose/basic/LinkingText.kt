/*
 * Provides a clickable, underlined text composable in the openSans font, plus a preview of it. The
 * composable picks its color from isBP, then puts a tap handler and a test tag on a single Text.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * Underlined text that calls onClick on every tap.
 */
@Composable
fun LinkingText(
  label: String,
  testId: String,
  isBP: Boolean = false,
  onClick: () -> Unit,
){
  // Remembered so the same source survives recomposition; with indication set to null, taps show
  // no ripple or highlight.
  val interactionSource = remember { MutableInteractionSource() }
  // isBP picks the color: true gives black, false (the default) gives white.
  val textStyle =
    TextStyle(
      color = if (isBP) Color.Black else Color.White,
      fontSize = 15.sp,
      fontWeight = FontWeight.W400,
      fontFamily = openSans,
      textDecoration = TextDecoration.Underline
    )

  Text(
    text = label,
    modifier = Modifier
      .padding(horizontal = 0.dp, vertical = 0.dp)
      .clickable(interactionSource = interactionSource, indication = null) {
        onClick()
      }
      .semantics(mergeDescendants = false) {
        // Lets UI tests find this Text by testId.
        testTag = testId
      },
    style = textStyle,
  )
}

@Preview
@Composable
fun linkTextPreview(){
  // isBP = true, so the preview shows black text.
  LinkingText(
    label = "Forgot password",
    isBP = true,
    onClick = {},
    testId = ""
  )
}
