/*
 * Shows a bottom-anchored dialog whose completion message slides up from the screen edge and
 * slides back down before the caller's callback runs. MeshSetupCompletedPopup creates the
 * transition state and a coroutine scope and passes both to the content composable, so the
 * dialog's dismiss request and the Done button both go through dismissDialog. dismissDialog sets
 * the target state to false and then waits the shared animationDuration before calling back.
 * Because both slides use that same duration, the callback runs once the exit slide has had its
 * full time.
 */
package com.bradavo.uitoolkit.compose.dialog

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.compose.basic.PopUpSubmitBtn
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.bradavo.uitoolkit.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun MeshSetupCompletedPopup(
    primaryColor: Color,
    isBP: Boolean = false,
    onDoneClicked: () -> Unit
) {
    // Starts hidden and the effect shows it, so the enter slide plays.
    val visibleState = remember { MutableTransitionState(false) }

    // Keyed on Unit, so it runs once, on first composition. Later recompositions do not set the
    // target back.
    LaunchedEffect(Unit) { visibleState.targetState = true }

    // The scope is tied to this composable. If the popup leaves composition while the delay in
    // dismissDialog is pending, that coroutine is cancelled and the callback does not run.
    val coroutineScope = rememberCoroutineScope()

    // These are read here, outside the Dialog's own composition, so they refer to the screen
    // underneath rather than the dialog window.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // A back press or an outside tap also goes through dismissDialog, so it animates out exactly
    // as Done does. With usePlatformDefaultWidth off, the content's fillMaxWidth can span the
    // whole window width.
    Dialog(
        onDismissRequest = {
            dismissDialog(
                visibleState,
                coroutineScope,
                onDoneClicked
            )
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        )
    ) {

        (LocalView.current.parent as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)
        // An offset of { it } is the sheet's full height. For example, a 300 px tall sheet enters
        // from 300 px below its resting place, just out of view, and leaves the same way.
        AnimatedVisibility(
            visibleState = visibleState,
            enter = slideInVertically(
                initialOffsetY = { it },
                animationSpec = tween(
                    durationMillis = animationDuration.toInt(),
                    easing = LinearEasing
                )
            ),
            exit = slideOutVertically(
                targetOffsetY = { it },
                animationSpec = tween(
                    durationMillis = animationDuration.toInt(),
                    easing = LinearEasing
                )
            )
        ) {
            MeshSetupCompletedPopupContent(
                visibleState,
                coroutineScope,
                onDoneClicked,
                focusManager,
                keyboardController,
                primaryColor,
                isBP
            )
        }
    }
}

/**
 * Hides the sheet at once, but calls onDismiss only after the exit time has passed.
 */
private fun dismissDialog(
    visibleState: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit
) {
    visibleState.targetState = false
    // Let the exit animation finish before notifying the caller
    coroutineScope.launch {
        // This uses the same constant as both tweens, so changing animationDuration keeps the wait
        // and the slides in step.
        delay(animationDuration)
        onDismiss()
    }
}

/**
 * Preview with the app's primary colour and a no-op callback.
 */
@Preview
@Composable
fun MeshSetupCompletedPopupPreview() {
    MeshSetupCompletedPopup(
        colorResource(id = R.color.primary),
        false,
        {})
}

/**
 * Milliseconds. It is a Long for delay and is converted with toInt for tween's durationMillis.
 */
private const val animationDuration = 400L

/**
 * The sheet itself: the done message and its Done button. Done drops the focus and the keyboard
 * left from the set-up forms, then slides the sheet out before onDoneClicked runs.
 */
@Composable
private fun MeshSetupCompletedPopupContent(
    visibleState: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDoneClicked: () -> Unit,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    primaryColor: Color,
    isBP: Boolean
) {
    // Only the top corners are rounded, because the dialog window sits at the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white), RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp))
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(R.string.onboard_mesh_done_title),
            style = TextStyle(color = colorResource(R.color.black_600), fontSize = 20.sp, fontFamily = openSans, textAlign = TextAlign.Center)
        )
        Spacer(Modifier.height(12.dp))
        Text(
            stringResource(R.string.onboard_mesh_done_text),
            style = TextStyle(color = colorResource(R.color.black_600), fontSize = 15.sp, fontFamily = openSans, textAlign = TextAlign.Center)
        )
        Spacer(Modifier.height(24.dp))
        // Focus is cleared and the keyboard hidden before dismissal starts, so both go away while
        // the sheet slides out. keyboardController is nullable, so hide is skipped when no
        // controller is provided.
        PopUpSubmitBtn(primaryColor, stringResource(R.string.done), isBP, "mesh_done_btn") {
            focusManager.clearFocus()
            keyboardController?.hide()
            dismissDialog(visibleState, coroutineScope, onDoneClicked)
        }
    }
}
