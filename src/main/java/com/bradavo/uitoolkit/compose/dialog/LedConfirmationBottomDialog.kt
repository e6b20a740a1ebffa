package com.bradavo.uitoolkit.compose.dialog

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.bradavo.uitoolkit.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Milliseconds. Drives both slide tweens and the dismiss delay, so the exit animation and the
 * onDismiss call stay in step. Changing it changes all three together.
 */
private const val animationDuration = 400L

/**
 * Show Bottom Sheet Dialog
 *
 * @param primaryColor Color Theme Primary Color Variable
 * @param isBP flag passed on to the dialog content
 * @param onDismiss The callback that is triggered once the BottomSheet is dismissed.
 * @param onPositiveClick The callback that is triggered when Positive button is clicked
 */
@Composable
fun LedConfirmationBottomDialog(
    primaryColor: Color,
    isBP: Boolean = false,
    onDismiss: () -> Unit,
    onPositiveClick: () -> Unit
) {
    // Starts hidden and the effect shows it, so the enter slide plays. Setting the target to false
    // is what runs the exit slide.
    val visibleState = remember { MutableTransitionState(false) }
    LaunchedEffect(Unit) { visibleState.targetState = true }
    val scope = rememberCoroutineScope()
    val closeDesc = stringResource(R.string.close_btn_share)
    Dialog(
        onDismissRequest = { dismissDialog(visibleState, scope, onDismiss) },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The Window Provider allows access to the underlying Android window
        // Used to put the view to the bottom of the window
        (LocalView.current.parent as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)
        AnimatedVisibility(
            visibleState = visibleState,
            enter = slideInVertically(
                animationSpec = tween(animationDuration.toInt(), easing = LinearEasing),
                initialOffsetY = { LedConfirmationBottomDialogSlideIn(it) }),
            exit = slideOutVertically(
                animationSpec = tween(animationDuration.toInt(), easing = LinearEasing),
                targetOffsetY = { LedConfirmationBottomDialogSlideOut(it) }),
            content = {
                LedConfirmationBottomDialogContent(
                    closeDesc,
                    visibleState,
                    scope,
                    onDismiss,
                    primaryColor,
                    isBP,
                    onPositiveClick
                )
            }
        )
    }
}

/**
 * Starts the exit slide, then waits the full animation before onDismiss. Calling onDismiss at once
 * would let the caller drop the Dialog while the slide is still running.
 */
private fun dismissDialog(
    visibleState: MutableTransitionState<Boolean>,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    visibleState.targetState = false
    // Runs in the remembered composition scope, so leaving composition before the delay ends
    // cancels the pending onDismiss.
    scope.launch {
        delay(animationDuration)
        onDismiss.invoke()
    }
}

@ThemePreviewsSample
@Composable
fun LedConfirmationBottomDialogPreview() {
    // The two unnamed lambdas bind by position to onDismiss, then onPositiveClick.
    LedConfirmationBottomDialog(
        primaryColor = colorResource(R.color.error_text_color),
        isBP = true,
        {},
        {})
}
