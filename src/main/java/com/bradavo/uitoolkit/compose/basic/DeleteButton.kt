/*
 * Renders a full-width delete button with a transparent fill, an outline in the danger color, and
 * an icon and label laid out in a row. A preview function also shows the button. The caller
 * supplies the label, the click callback and the test tag. isBP only switches the corner radius.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * isBP picks a 35.dp pill radius over the 3.dp default. deleteIconTestId becomes the test tag of
 * the whole button, not of the icon.
 */
@Composable
fun DeleteButton(
    label: String,
    isBP: Boolean = false,
    deleteIconTestId: String,
    onClickDelete: () -> Unit
) {
    // Only the container color is overridden, so the other button colors keep the Material 3
    // defaults and the border below forms the visible outline.
    val colors = ButtonDefaults.buttonColors(
        containerColor = Color.Transparent,
    )

    // The border shape must use the same radius as the Button shape, or the outline corners will
    // not match the button's own shape. defaultMinSize keeps the button at least 42.dp tall but
    // lets taller content grow it.
    val buttonStyle = Modifier.fillMaxWidth()
        .defaultMinSize(minHeight = 42.dp)
        .border(
            border = BorderStroke(1.dp, colorResource(com.bradavo.uitoolkit.R.color.danger)),
            shape = RoundedCornerShape(if (isBP) 35.dp else 3.dp)
        )


    Button(
        onClick = onClickDelete,
        modifier = buttonStyle.semantics(mergeDescendants = false) {
            // With mergeDescendants = false, the icon and text stay separate semantics nodes, and
            // tests find the button through this tag.
            testTag = deleteIconTestId
        },
        shape = RoundedCornerShape(if (isBP) 35.dp else 3.dp),
        colors = colors,
    ){
        Row (
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(0.dp)
        ){
            // A null contentDescription marks the icon as decorative for accessibility, and the
            // label text carries the meaning.
            Icon (
                painter = painterResource(com.bradavo.uitoolkit.R.drawable.v5_delete_equipment),
                contentDescription = null,
                modifier = Modifier.width(22.dp)
                    .height(22.dp),
                tint = colorResource(com.bradavo.uitoolkit.R.color.danger)
            )
            // The 10.dp start padding is the only gap between icon and label, because the row's
            // spacedBy is 0.dp.
            Text(
                text = label,
                modifier = Modifier.padding(start = 10.dp),
                color = colorResource(com.bradavo.uitoolkit.R.color.danger_500),
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                fontFamily = openSans
            )

        }

    }

}

@Composable
@Preview(showBackground = false)
fun PreviewDeleteButton() {
   // The preview renders the pill-shaped isBP variant with a no-op click.
   DeleteButton(label = "Delete", isBP = true, deleteIconTestId = "", onClickDelete = {})

}
