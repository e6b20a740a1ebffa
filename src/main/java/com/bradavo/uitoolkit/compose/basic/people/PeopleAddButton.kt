/*
 * Draws a full-width tappable button whose background and border both take primaryColor, with a
 * plus icon and a label centred inside it. The isBP flag switches two things together: 35dp
 * rounded corners with black content, or 3dp corners with white content. The preview renders the
 * isBP variant.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Preview
@Composable
fun PreviewPeopleAddButton (){
    // isBP is passed by position as true, so the preview shows the 35dp-corner variant with black
    // icon and text. The click handler does nothing.
    PeopleAddButton(primaryColor = colorResource(R.color.data_2), true, label = "add", testButtonId = "") {

    }
}

/**
 * When isBP is left at its default of false, the button gets 3dp corners and white content. The
 * testButtonId value becomes the test tag that UI tests use to find the button.
 */
@Composable
fun PeopleAddButton(primaryColor: Color, isBP: Boolean = false, label: String, testButtonId : String, onClick: () -> Unit, ) {

    // The interaction source is remembered so the same instance is kept across recompositions.
    // Because indication is null below, pressing the button shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // heightIn sets only a minimum height of 40dp, so taller content can grow the box. The border
    // and background share one color, so the outline blends into the fill. Both the border and the
    // clip use the same corner radius.
    Box(
        modifier = Modifier
            .heightIn(40.dp)
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = primaryColor,
                RoundedCornerShape(if (isBP ) 35.dp else 3.dp)
            )
            .clip(RoundedCornerShape(if (isBP ) 35.dp else 3.dp))
            .background(primaryColor)
            .clickable(interactionSource = interactionSource, indication = null, onClick =  onClick )
            .semantics { testTag = testButtonId },

        contentAlignment = Alignment.Center,
    ) {
        // spacedBy(0.dp) adds no gap between children. The 10dp space between the icon and the
        // label comes from the Text's start padding.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(0.dp),
        ) {
            // The content description is null, so accessibility services skip the icon and rely on
            // the label text.
            Icon(
                painter = painterResource(R.drawable.v5_plus_white),
                contentDescription = null,
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp),
                tint = colorResource(if (isBP ) R.color.black else R.color.white),
            )

            // The label uses the same isBP-based black or white color as the icon tint, so both
            // stay matched.
            Text(
                text = label,
                modifier = Modifier.padding(start = 10.dp),
                color = colorResource(if (isBP ) R.color.black else R.color.white),
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                fontFamily = openSans
            )
        }
    }
}
