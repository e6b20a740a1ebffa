/*
 * Draws a full-width, clickable submit button as a filled, bordered Box with a centred label, plus
 * a preview. The isBP flag switches both the shape and the text colour: 35dp corners with black
 * text when true, 3dp corners with white text otherwise. Both the fill and the border use
 * primaryColor.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun PopUpSubmitBtn(
    primaryColor: Color =
        colorResource(id = R.color.primary),
    label: String,
    isBP: Boolean = false,
    saveBtnTestId: String,
    onClick: () -> Unit
) {

    // Remembered so the same instance survives recomposition; with indication set to null below,
    // pressing shows no ripple or highlight.
    val interactionSource = remember {
        MutableInteractionSource()
    }


    // heightIn(43.dp) sets only a minimum height, so a taller label grows the button. Border and
    // clip share one radius, and background comes after clip, so the fill follows the rounded
    // corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(43.dp)
            .border(
                width = 1.dp,
                color = primaryColor,
                shape = RoundedCornerShape(if (isBP) 35.dp else 3.dp)
            )
            .clip(RoundedCornerShape(if (isBP) 35.dp else 3.dp))
            .clickable(interactionSource,
                indication = null,
                onClick = onClick)
            .background(primaryColor)
            .semantics { testTag = saveBtnTestId },
        contentAlignment = Alignment.Center) {

        // The 1dp vertical padding keeps the label slightly clear of the button's top and bottom
        // edges.
        Text(text = label, modifier = Modifier.padding(vertical = 1.dp),
            style = TextStyle(
                color = colorResource(id = if (isBP) R.color.black else R.color.white),
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                fontFamily = openSans
            ))
    }
}

@Preview(showBackground = true)
@Composable
fun PopupButtonPreView() {
    // Shows the isBP variant: 35dp corners and black text on the primary colour, with an empty
    // test tag.
    PopUpSubmitBtn(
        label = "submit",
        isBP = true,
        saveBtnTestId = "",
        onClick = {}
    )
}
