/*
 * Draws a full-width button with a solid fill in the given color and a bold centered label, and
 * sends clicks straight to the caller's onClick. The isBP flag changes both the corner radius
 * (35dp or 3dp) and the label color (black or white resource). A second composable renders it with
 * fixed sample arguments.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun TimeLimitSubmitButton(
    primaryColor: Color,
    label: String,
    isBP: Boolean = false,
    testButtonId: String,
    onClick: () -> Unit,
) {
    // Remembered so the same instance survives recomposition; with indication = null, presses show
    // no ripple or other visual feedback.
    val interactionSource = remember { MutableInteractionSource() }

    // Border and clip share one shape, and background comes after clip, so the fill stays inside
    // the rounded outline; with isBP, 35dp corners on a 50dp-high bar give fully round ends.
    val modifier = Modifier
        .heightIn(min = 50.dp)
        .fillMaxWidth()
        .border(
            width = 1.dp,
            color = primaryColor,
            shape = RoundedCornerShape(if (isBP)35.dp else 3.dp)
        )
        .clip(RoundedCornerShape(if (isBP)35.dp else 3.dp))
        .background(primaryColor)
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        ).semantics(mergeDescendants = false) {
            // Lets UI tests find the button; mergeDescendants = false keeps the label's own
            // semantics separate.
            testTag = testButtonId
        }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {


            // The 10dp start padding moves the label slightly right of true center.
            Text(
                text = label,
                modifier = Modifier.padding(start = 10.dp),
                color = colorResource(if (isBP) R.color.black else R.color.white),
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                fontFamily = openSans
            )
        }
    }
}

@Composable
fun PreviewTimeLimitSubmitButton() {
    // Uses an empty test tag and a no-op click handler.
    TimeLimitSubmitButton(
        primaryColor = colorResource(R.color.data_2),
        label = "add",
        onClick = {}, testButtonId = ""
    )
}
