/*
 * Draws a full-width button for a bandwidth test, whose content changes with the ButtonState the
 * caller passes in. Idle and Done show an icon with a label, and Running shows a loader beside a
 * label the caller supplies. The isBP flag changes the corner rounding, the artwork call and the
 * colour of the running label. The button keeps no state of its own, so the caller must change
 * buttonState to move between these views and must handle clicks.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R

/**
 * onClick stays active in every state, including Running and Done, because enabled is left at its
 * default of true.
 */
@Composable
fun BandwidthRunTestBtn(
    primaryColor: Color,
    buttonState: ButtonState,
    isBP: Boolean = false,
    testId: String,
    onClick: () -> Unit,
    runningLabel: String
) {
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With isBP, 35dp is more than half the 44dp height, so the ends render fully round.
        // Otherwise the button has nearly square 3dp corners.
        val buttonShape = RoundedCornerShape(if (isBP) 35.dp else 3.dp)
        val buttonColors = ButtonDefaults.buttonColors(
            containerColor = primaryColor
        )

        val buttonModifier = Modifier
            .height(44.dp)
            .fillMaxWidth()
            .semantics {
                // This tag lets UI tests find the button by testId. The previews pass an empty
                // tag.
                testTag = testId
            }

        Button(
            onClick = onClick, modifier = buttonModifier,
            shape = buttonShape, colors = buttonColors
        ) {
            when(buttonState){
                ButtonState.Idle -> {
                    BandwidthImageText(isBP,
                        stringResource(R.string.speed_test_v4),
                        R.drawable.v5_speedtest_btn)
                }

                // Button content is laid out as a row, so the loader, the 8dp gap and the label
                // sit side by side. A long runningLabel is cut off with an ellipsis.
                ButtonState.Running -> {
                    BandwidthTestLoader()
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(text = runningLabel,
                        color = colorResource(id = if (isBP) R.color.black else R.color.white_text),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis)
                }

                ButtonState.Done -> {
                    BandwidthImageText(isBP,
                        stringResource(R.string.done),
                        R.drawable.v5_speedtest_done)
                }
            }
        }
    }
}

/**
 * These previews show the isBP styling in the Idle and Running states.
 */
@Preview
@Composable
fun btnPreview() {
    val onClick: () -> Unit = {}
    BandwidthRunTestBtn(primaryColor = colorResource(id = R.color.primary),
        ButtonState.Idle, isBP = true, onClick = onClick, testId = "", runningLabel = ""
    )
}

@Preview
@Composable
fun btnPreview2() {
    val onClick: () -> Unit = {}

    BandwidthRunTestBtn(primaryColor = colorResource(id = R.color.primary),
        ButtonState.Running, isBP = true, onClick = onClick, testId = "", runningLabel = "Testing" )
}
