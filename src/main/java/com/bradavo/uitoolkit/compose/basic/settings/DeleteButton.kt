/*
 * Draws a full-width delete button for settings screens: a box of at least 50dp high with a
 * danger-coloured outline, holding a red icon and a bold label, which calls onClick when tapped.
 * isBP picks the corner radius, and testButtonId becomes the semantics test tag. The preview
 * renders one instance with rounded corners.
 */
package com.bradavo.uitoolkit.compose.basic.settings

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

@Composable
fun DeleteButton(
    label: String,
    isBP: Boolean = false,
    testButtonId: String,
    onClick: () -> Unit
)
{
        // Remembered so the same source survives recomposition; with indication set to null below,
        // a tap shows no ripple or press highlight.
        val interactionSource = remember { MutableInteractionSource() }
        // For example, isBP true gives 35dp corners and the default false gives 3dp. The same
        // shape is used by both the border and the clip.
        val corner = if (isBP) 35f else 3f
        val shape = RoundedCornerShape(corner.dp)
        Box(
            modifier = Modifier
                .heightIn(min = 50.dp)
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    color = colorResource(R.color.danger_500),
                    shape = shape
                )
                .clip(shape)
                .clickable(
                    indication = null,
                    interactionSource = interactionSource,
                    onClick = onClick
                )
                .semantics {
                    // Exposes testButtonId to UI tests through semantics; the preview passes an
                    // empty string.
                    testTag = testButtonId
                },
            contentAlignment = Alignment.Center,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // contentDescription is null because the label text beside the icon already
                // carries the meaning.
                Icon(
                    painter = painterResource(id = R.drawable.v5_delete_equipment),
                    contentDescription = null,
                    modifier = Modifier
                        .width(20.dp)
                        .height(20.dp),
                    tint = colorResource(R.color.danger_500)
                )
                // Spacing between icon and label comes only from this 10dp start padding, since
                // the row's spacedBy is zero.
                Text(
                    modifier = Modifier.padding(start = 10.dp),
                    text = label,
                    fontSize = 17.sp,
                    color = colorResource(R.color.danger_500),
                    fontFamily = openSans,
                    fontWeight = FontWeight.W600
                )
            }
        }
}

@Preview
@Composable
fun DeleteButtonPreview() {
    // true is passed positionally as isBP, so the preview shows 35dp corners; the click does
    // nothing.
    DeleteButton("Remove Account",
        true,
        ""){ }
}
