/*
 * Draws a button that fills all the space its parent allows, with a 1dp rounded outline, no click
 * ripple and a centered semibold 17sp label. The isBP flag switches both the outline and the text
 * between white and black, and the corner radius between 3dp and 35dp. A preview function renders
 * the black variant.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.compose.uiThemes.openSans
import com.bradavo.uitoolkit.compose.uiThemes.primary

/**
 * The caller sets the size, for example with a sized parent. The same corner radius feeds both
 * border and clip, so the outline and the clipped content stay aligned. Changing one radius
 * without the other would make them differ.
 */
@Composable
fun WhiteBorderButton(
    label: String,
    primaryColor: Color=primary,
    isBP:Boolean=false,
    testId: String,
    onClick: () -> Unit
) {
    // Remember the interaction source for the button
    val interactionSource = remember { MutableInteractionSource() }

    // Button container with border and text inside
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .border(
                1.dp, // Border width remains constant
                if (isBP) Color.Black else Color.White, // Border color
                RoundedCornerShape(
                    if (isBP) 35.dp else 3.dp))

            .clip(RoundedCornerShape(if (isBP) 35.dp else 3.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .semantics {
                // The tag goes into semantics so UI tests can find this button by testId.
                this.testTag = testId
            },
        contentAlignment = Alignment.Center // Align the text in the center of the box
    ) {
        // Text displayed in the center of the box
        Text(
            text = label,
            modifier = Modifier.padding(vertical = 1.dp),
            style = TextStyle(
                color = if (isBP) Color.Black else Color.White, // Text color
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,

                fontFamily =  openSans


            )
        )
    }
}

// Preview of the button
@Preview()
@Composable
fun WhitebuttonPreview() {
    // With isBP=true the preview shows black text and a black outline with 35dp corners. The
    // testId is empty and the click does nothing, because the preview is never tapped.
    WhiteBorderButton(
        label = "Lets get",
        isBP=true,
        onClick = {

        },
        testId = ""
    )
}
