/*
 * Draws a full-width, outlined white button with a centered text label that runs onClick when
 * tapped, with no ripple shown. The isBP flag chooses between two looks. When it is true, the
 * border and text are black and the corners are rounded to 35dp, giving a pill shape. When it is
 * false, both use primaryColor and the corners are 3dp. A preview renders the black pill variant.
 */
package com.bradavo.uitoolkit.compose.basic.people

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The same isBP test is evaluated separately for the border color, the border shape, the clip
 * shape and the text color, so changing one style means keeping all four in step.
 */
@Composable
fun TimeLimitCancelButton(primaryColor: androidx.compose.ui.graphics.Color,isBP: Boolean = false,
                 label: String,
                 testButtonId: String,
                 onClick: () -> Unit) {

    // Remembered so the same source survives recomposition; clickable takes it together with
    // indication = null.
    val interactionSource = remember { MutableInteractionSource() }

    // The border and the clip use the same shape so their corners line up. The box is at least
    // 50dp tall and can grow taller if the label wraps.
    Box(
        modifier = Modifier
            .heightIn(min = 50.dp)
            .fillMaxWidth()
            .border(1.dp, if(isBP) Color.Black else primaryColor, RoundedCornerShape(if(isBP) 35.dp else 3.dp) )
            .clip(RoundedCornerShape(if(isBP) 35.dp else 3.dp) )
            .background(colorResource(R.color.white))
            .clickable( // Apply clickable modifier
                interactionSource = interactionSource,
                indication = null, // Remove ripple effect
                onClick = onClick // Handle click event
            )
            .semantics { testTag = testButtonId },
        contentAlignment = Alignment.Center

    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy( 0.dp)
        ) {
            // Only the start side is padded by 10dp, so the label sits slightly right of true
            // center.
            Text(
                modifier = Modifier
                    .padding(start = 10.dp)
                ,

                text = label,
                color = if(isBP) Color.Black else primaryColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                fontFamily = openSans
            )

        }

    }
}

@Preview
@Composable
fun PreviewTimeLimitCancelButton() {

    // The test tag is empty and onClick does nothing, which is enough for rendering.
    TimeLimitCancelButton(
        primaryColor = colorResource(R.color.data_2),
        isBP = true,
        label = "cancel",
        testButtonId = "",
        onClick = {}

    )

}
