/*
 * Draws a full-width outlined button that shows a text label followed by a share icon. The border,
 * text and icon all share one colour, chosen from the enabled and isBP flags. isBP also picks the
 * corner radius. Taps go straight to onClick and show no ripple or other press indication. The two
 * previews render the isBP style and the default style.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The default primaryColor is read from a colour resource during composition, so callers that pass
 * nothing get the theme's primary colour.
 */
@Composable
fun SharedNetworkQrDialogButton(
    enabled: Boolean = true,
    isBP: Boolean = false,
    primaryColor: Color = colorResource(id = R.color.primary),
    label: String,
    testId: String,
    onClick: () -> Unit
) {
    // The disabled colour keeps the hue of primaryColor at half alpha, whatever isBP says; for
    // example, Color.Red becomes red at alpha 0.5.
    val disabledTextColor = primaryColor.copy(alpha = 0.5f)

    // Disabled is checked first, so a disabled isBP button is half-alpha primary, not black;
    // enabled with isBP gives black, and otherwise primaryColor.
    val textColor = if (!enabled) disabledTextColor else if(isBP) Color.Black else primaryColor

    // Remembered so the same interaction source is kept across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    // When disabled, textColor already equals disabledTextColor, so the border always matches the
    // text. The radius is 35.dp with isBP and 3.dp without, and clip uses the same shape as the
    // border.
    Box(
        modifier = Modifier
            .heightIn(min = 43.dp)
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = if (!enabled) disabledTextColor else textColor,
                shape = RoundedCornerShape(if(isBP) 35.dp else 3.dp)
            )
            .clip(RoundedCornerShape(if(isBP) 35.dp else 3.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled
            ) {
                // Because clickable gets enabled, taps are ignored while disabled, so onClick runs
                // only on an enabled button.
                onClick()
            }
            .semantics(mergeDescendants = false) {
                // The tag comes from testId whatever the label says, so tests find the
                // button by that id.
                testTag = testId
            },
        contentAlignment = Alignment.Center
    ) {
        // The Box centres this Row, so the label and icon sit together in the middle, label first.
        Row(
            modifier = Modifier.padding(vertical = 1.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                style = TextStyle(
                    color = textColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = openSans
                )
            )
            // Tinting with textColor makes the icon follow the same disabled and isBP colour rules
            // as the label; with no content description, only the label's text describes the
            // button.
            Image(
                painter = painterResource(id = R.drawable.share_icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 10.dp)
                    .height(20.dp)
                    .width(20.dp),
                colorFilter = ColorFilter.tint(textColor)
            )
        }
    }
}

/**
 * Renders the isBP style: black text, border and icon with 35.dp corners.
 */
@Preview
@Composable
fun ShareButton() {
    SharedNetworkQrDialogButton(
        label= "Share",
        testId = "",
        onClick = {

        },
        enabled = true,
        isBP = true,
        primaryColor = colorResource(id = R.color.primary)
    )
}

/**
 * Renders the default style: red text, border and icon with 3.dp corners.
 */
@Preview
@Composable
fun ButtonPreview2() {
    SharedNetworkQrDialogButton(
        label= "Share",
        testId = "",
        onClick = {

        },
        enabled = true,
        primaryColor = Color.Red
    )
}
