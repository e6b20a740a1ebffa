/*
 * Builds the content of the LED-off bottom dialog. It also holds the slide offset helpers and a
 * preview annotation that pairs a phone preview with a large-font preview. Every action on the
 * card goes through a local close function. close first sets visibleState.targetState to false,
 * which starts whatever exit animation the caller drives from that state. It then waits 400 ms on
 * coroutineScope before running the action's callback. The callback therefore runs only after the
 * card has left, and only if coroutineScope is still active after the delay.
 */
package com.bradavo.uitoolkit.compose.dialog

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.basic.AlertConfirmButton
import com.bradavo.uitoolkit.compose.basic.PopUpCancelBtn
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The LED dialog slides in from below its full height and back out the same way. */
fun LedConfirmationBottomDialogSlideIn(fullHeight: Int): Int = fullHeight

/**
 * This returns the same value as the slide-in helper, so the exit travels the full height and
 * mirrors the entrance.
 */
fun LedConfirmationBottomDialogSlideOut(fullHeight: Int): Int = fullHeight

/** Previews a dialog both on a phone and on a large font scale. */
@Preview(name = "phone", showBackground = true)
@Preview(name = "large font", showBackground = true, fontScale = 1.5f)
annotation class ThemePreviewsSample

/**
 * The LED dialog's card: why the lights go off, then Turn off (onPositiveClick) and Cancel. Both
 * run the slide-out first; testId tags the close handle.
 */
@Composable
fun LedConfirmationBottomDialogCardContent(
    testId: String,
    visibleState: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit,
    primaryColor: Color,
    isBP: Boolean,
    onPositiveClick: () -> Unit
) {
    // the dialog leaves only after its slide-out (400 ms), as the other bottom dialogs do
    val close: (() -> Unit) -> Unit = { then ->
        visibleState.targetState = false
        coroutineScope.launch { delay(400L); then() }
    }
    // The handle, the title, the description, the confirm button and cancel are laid out top to
    // bottom and centred. Only the handle, the confirm button and cancel react to taps.
    Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The 33 × 3 dp handle takes its tag from testId. Tapping it dismisses the dialog the same
        // way Cancel does.
        Box(
            Modifier.width(33.dp).height(3.dp).background(Color.Gray, RoundedCornerShape(3.dp))
                .testTag(testId).clickable { close(onDismiss) }
        )
        Spacer(Modifier.height(20.dp))
        Text(
            text = stringResource(R.string.led_off_title),
            style = TextStyle(color = colorResource(R.color.black_600), fontSize = 20.sp, fontWeight = FontWeight.W600, fontFamily = openSans)
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = stringResource(R.string.led_off_description),
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(color = colorResource(R.color.black_600), fontSize = 16.sp, fontFamily = openSans, textAlign = TextAlign.Center)
        )
        Spacer(Modifier.height(30.dp))
        // Turn off defers onPositiveClick until after the slide-out, rather than calling it
        // straight away.
        AlertConfirmButton(testId = "led_off_confirm", label = stringResource(R.string.led_off_confirm), primaryColor = primaryColor,
            onClick = { close(onPositiveClick) }, isBP = isBP)
        Spacer(Modifier.height(16.dp))
        // Cancel and the handle share close(onDismiss), so both leave the dialog the same way.
        PopUpCancelBtn(primaryColor = primaryColor, isBP = isBP, label = stringResource(R.string.cancel), cancelBtnTestId = "led_off_cancel",
            onClick = { close(onDismiss) })
    }
}
