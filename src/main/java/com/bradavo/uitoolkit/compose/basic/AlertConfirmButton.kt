/*
 * Draws a full-width confirm button for alert dialogs. It is a filled, bordered box at least 50dp
 * tall that runs the caller's onClick and carries a test tag for UI tests. The isBP flag picks a
 * pill shape with 35dp corners or a near-square shape with 3dp corners, and it also sets the label
 * colour. When isShowIcon is set, a RebootProgress indicator is drawn before the label. A preview
 * renders the isBP style.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import com.bradavo.uitoolkit.compose.basic.mynetwork.alerts.RebootProgress
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun AlertConfirmButton(
    testId: String,
    label: String,
    primaryColor: Color,
    onClick: () -> Unit,
    isShowIcon:Boolean = false,
    isBP:Boolean = false
){
    // The interaction source is remembered so it survives recomposition. It is passed to clickable
    // with a null indication, so taps show no ripple or press highlight.
    val interactionSource = remember {
        MutableInteractionSource()
    }

    // The clip comes before background, so the fill is cut to the same rounded shape as the
    // border. The shape is chosen from isBP in both places, so the two must change together.
    Box(
        modifier = Modifier
            .heightIn(min = 50.dp)
            .fillMaxWidth()
            .border(
                1.dp,
                primaryColor,
                if (isBP) RoundedCornerShape(35.dp) else RoundedCornerShape(3.dp)
            )
            .clip(if (isBP) RoundedCornerShape(35.dp) else RoundedCornerShape(3.dp))
            .clickable(
                interactionSource = interactionSource,
                onClick = onClick,
                indication = null
            )
            .background(primaryColor)
            .semantics { testTag = testId } ,
        contentAlignment = Alignment.Center
    ){
        Row(){
            if (isShowIcon){
                RebootProgress()
            }

            // The spacer is always drawn, so the label sits 10dp off centre even when no icon is
            // shown.
            Spacer(modifier = Modifier.width(10.dp))

            // The label is black when isBP is set and gray_1 otherwise.
            Text(
                text = label,
                style = TextStyle(
                    color = colorResource(if(isBP) R.color.black else R.color.gray_1),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = openSans
                ),
                modifier = Modifier
                    .padding(vertical = 1.dp)
            )
        }

    }
}

@Preview(
    name = "Confirm Button",
    showBackground = true
)
@Composable
fun AlertConfirmButtonPreview(){
    // The preview uses an empty test tag and a click handler that does nothing.
    AlertConfirmButton(
        testId = "",
        label = "Yes,Reboot",
        primaryColor = colorResource(id = R.color.primary),
        onClick = {

        },
        isBP = true
    )
}
