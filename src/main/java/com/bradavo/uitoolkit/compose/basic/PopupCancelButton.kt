/*
 * Draws a full-width outlined cancel button whose border and label share one color, picked from
 * the isBP flag and the enabled state. PopUpCancelBtn works out that color once, then builds a Box
 * whose modifiers add the border, clip the corners, attach the click handler only when enabled,
 * and set a test tag. The two functions below call it with fixed arguments.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun PopUpCancelBtn(
    enabled: Boolean = true,
    primaryColor: Color = colorResource(id = R.color.primary),
    isBP: Boolean = false,
    label: String,
    cancelBtnTestId: String,
    onClick: () -> Unit
) {
    // When disabled, the enabled color is reused at half alpha; e.g. isBP false with a red primary
    // gives red at alpha 0.5. The Text reuses this color, so the label fades with the border.
    val borderColor: Color = if (!enabled) {
        (if (isBP) Color.Black else primaryColor).copy(alpha = 0.5f)
    } else {
        if (isBP) Color.Black else primaryColor
    }

    // Remembered so the same source survives recomposition; with indication = null, clicks show no
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // The border is drawn before the clip with the same radius (35 dp when isBP, else 3 dp), so
    // outline and clipped area match; heightIn sets only a 43 dp minimum.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .heightIn(43.dp)
            .fillMaxWidth()
            .border(1.dp, borderColor, RoundedCornerShape(if (isBP) 35.dp else 3.dp))
            .clip(RoundedCornerShape(if (isBP) 35.dp else 3.dp))
            .then(if (enabled) Modifier.clickable(interactionSource, indication = null, onClick = onClick) else Modifier)
            .semantics { this.testTag = cancelBtnTestId }
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(vertical = 1.dp),
            style = TextStyle(
                color = borderColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                fontFamily = openSans
            )
        )
    }
}

@Composable
fun cancelButton() {
    // Disabled with a red primary, so border and label draw red at half alpha and no click handler
    // is attached.
    PopUpCancelBtn(
        enabled = false,
        primaryColor = Color.Red,
        label = "Cancel",
        cancelBtnTestId = "",
        onClick = {}
    )
}

@Composable
fun ButtonPreview2() {
    // isBP true makes the color black, so the red primaryColor is ignored here.
    PopUpCancelBtn(
        enabled = true,
        primaryColor = Color.Red,
        label = "Cancel",
        isBP = true,
        cancelBtnTestId = "",
        onClick = {}
    )
}
