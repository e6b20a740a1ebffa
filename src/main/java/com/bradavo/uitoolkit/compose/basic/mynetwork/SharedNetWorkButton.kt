/*
 * Draws a full-width outlined button with a QR icon and a text label, and calls the caller's
 * onClick when tapped. The isBP flag switches all themed parts together: border, icon tint and
 * text turn black and the corners become 35.dp, otherwise they use primaryColor with 3.dp corners.
 * The preview renders only the black variant.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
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

/**
 * isBP defaults to false, so callers get the primaryColor style unless they pass true;
 * testButtonId only becomes the semantics test tag.
 */
@Composable
fun ShareNetworkButton(
    isBP: Boolean = false,
    primaryColor: Color,
    label: String,
    testButtonId: String,
    onClick: () -> Unit,
) {

    // Remembered so the same source survives recomposition; it is passed to clickable with
    // indication = null, so taps draw no ripple or other pressed feedback.
    val interactionSource = remember { MutableInteractionSource() }

    // heightIn sets only a minimum of 50.dp, so the box can grow taller. The border and the clip
    // use the same corner radius, so the outline and the clipped content keep the same rounded
    // shape.
    Box(
        modifier = Modifier
            .heightIn(min = 50.dp)
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = if (isBP) Color.Black else primaryColor,
                shape = RoundedCornerShape(if (isBP) 35.dp else 3.dp)
            )
            .clip(RoundedCornerShape(if (isBP) 35.dp else 3.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .semantics {
                // UI tests find this button by the testButtonId string.
                testTag = testButtonId
            },
        contentAlignment = Alignment.Center
    ) {
        // spacedBy(0.dp) adds no gap, so the 10.dp space between icon and text comes from the
        // Text's start padding.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(0.dp),
        ) {
            // contentDescription is null because the label text already says what the button does.
            Icon(
                painter = painterResource(R.drawable.v5_qr_icon_primary),
                contentDescription = null,
                modifier = Modifier.width(20.dp).height(20.dp),
                tint = if (isBP) Color.Black else primaryColor,
            )
            Text(
                text = label,
                modifier = Modifier.padding(start = 10.dp),
                color = if (isBP) Color.Black else primaryColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                fontFamily = openSans,
            )
        }
    }
}

/**
 * With isBP = true, primaryColor is ignored here and the preview shows black styling.
 */
@Preview(showSystemUi = false)
@Composable
fun PreviewShareNetworkButton() {
    ShareNetworkButton(
        isBP = true,
        primaryColor = colorResource(R.color.data_2),
        label = "password",
        testButtonId = "",
        onClick = {}
    )
}
