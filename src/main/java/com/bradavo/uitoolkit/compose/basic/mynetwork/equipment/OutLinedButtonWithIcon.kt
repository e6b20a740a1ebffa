/*
 * Draws two outlined Material 3 buttons with a transparent fill, a 1dp border and Open Sans text,
 * plus a design preview. The larger button switches between a 35dp and a 3dp corner radius with
 * isBP, and can show a trailing arrow icon. The smaller button always uses the given colour and a
 * 4dp corner. Both pass the caller's modifier through before adding their own size and padding
 * rules, and hand clicks straight to onClick.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork.equipment

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * isBP sets the corner radius and the colour of the border, text and icon together; when true,
 * primaryColor is ignored, so a green primaryColor still renders black.
 */
@Composable
fun OutLinedButtonWithIcon(
    primaryColor: Color,
    onClick: () -> Unit,
    isBP: Boolean = false,
    text: String,
    modifier: Modifier = Modifier,
    isRightArrowEnabled: Boolean = true
) {
    // The caller's modifier comes first and heightIn precedes padding, so the 56dp minimum
    // includes the 4dp padding, leaving at least 48dp inside; clipping after padding keeps the
    // ripple within the rounded outline.
    val buttonModifier = modifier
        .wrapContentSize()
        .heightIn(min = 56.dp)
        .padding(4.dp)
        .clip(RoundedCornerShape(if (isBP) 35.dp else 3.dp))

    // Must use the same radius as the clip above, or the border and the clipped ripple would show
    // different corners.
    val buttonShape = RoundedCornerShape(if (isBP) 35.dp else 3.dp)

    OutlinedButton(
        onClick = onClick,
        modifier = buttonModifier,
        shape = buttonShape,
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = Color.Transparent,
            contentColor = if (isBP) Color.Black else primaryColor,
        ),
        border = BorderStroke(1.dp, if (isBP) Color.Black else primaryColor)
    )
    {
        // The row wraps its content, so SpaceBetween adds no gap; the space between label and
        // arrow comes from the icon's 16dp start padding.
        Row(
            modifier = Modifier
                .padding(start = 16.dp, end = 12.dp)
                .wrapContentSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                color = if (isBP) Color.Black else primaryColor,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = openSans
                )
            )

            // With the arrow off, the content is just the text inside 16dp start and 12dp end
            // padding.
            if (isRightArrowEnabled) {
                Icon(
                    painter = painterResource(id = R.drawable.v5_next_arrow),
                    contentDescription = "Button Icon",
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .size(24.dp),
                    tint = if (isBP) Color.Black else primaryColor
                )
            }
        }
    }

}

@Composable
fun OutLinedButtonSmall(
    primaryColor: Color,
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier
) {
    // As in the larger button, heightIn comes before the padding added below, so the 30dp minimum
    // includes 4dp on each side, leaving at least 22dp inside.
    val buttonModifier = modifier
        .wrapContentSize()
        .heightIn(min = 30.dp)

    OutlinedButton(
        onClick = onClick,
        modifier = buttonModifier.padding(4.dp),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = Color.Transparent,
            contentColor = primaryColor,
        ),
        border = BorderStroke(1.dp, primaryColor)
    )
    {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .wrapContentSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                color = primaryColor,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = openSans
                )
            )
        }
    }

}

/**
 * Sets isBP to true, so the success colour passed in is overridden by black everywhere.
 */
@Preview(showSystemUi = true)
@Composable
fun OutLinedButtonWithIconPreview() {
    OutLinedButtonWithIcon(
        primaryColor = colorResource(R.color.success),
        onClick = {},
        isBP = true,
        text = "Next"
    )
}
