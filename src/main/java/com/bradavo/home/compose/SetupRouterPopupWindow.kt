package com.bradavo.home.compose

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.bradavo.home.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Exit slide length in milliseconds. The tweens and the dismiss delay both read it, so onDismiss
 * waits exactly as long as the slide.
 */
private const val animationDuration = 400L

@Composable
fun SetupRouterPopupWindow(
    primaryColor: Color,
    isBP: Boolean = false,
    onDismiss: () -> Unit,
    submitOnClick: (flow: Int, component: String) -> Unit
) {
    // Held in refs so the option and submit click handlers can update them in place
    val showErrorDialog = Ref.ObjectRef<MutableState<Boolean>>()
    showErrorDialog.element = mutableStateOf(false)
    val setUpNew = Ref.ObjectRef<String>()
    setUpNew.element = stringResource(R.string.step_1_of_6)
    val setupExisting = Ref.ObjectRef<String>()
    setupExisting.element = stringResource(R.string.step_1_of_7)
    // Remembered across recompositions. Null means no option is picked yet, and submit then shows
    // the error dialog instead.
    val selectedOption = remember { mutableStateOf<String?>(null) }
    val onboardFlow = Ref.IntRef()
    // Flow 1 is new setup and 2 is existing setup. These defaults match what NewSetupOptionClick
    // writes.
    onboardFlow.element = 1
    val nextSteps = Ref.ObjectRef<String>()
    // Starts on the new-setup step text so that it agrees with flow 1.
    nextSteps.element = setUpNew.element

    // Starts visible. dismissDialog sets the target to false to play the exit slide.
    val visibleState = remember { MutableTransitionState(true) }
    val coroutineScope = rememberCoroutineScope()

    Dialog(
        onDismissRequest = { dismissDialog(visibleState, coroutineScope, onDismiss) },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The cast throws if the view's parent is not the dialog's window provider.
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        // Bottom gravity plus turning off platform default width keeps the popup anchored to the
        // bottom edge.
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)

        AnimatedVisibility(
            visibleState = visibleState,
            enter = slideInVertically(
                animationSpec = tween(durationMillis = animationDuration.toInt(), easing = LinearEasing),
                initialOffsetY = { fullHeight -> fullHeight }
            ),
            exit = slideOutVertically(
                animationSpec = tween(durationMillis = animationDuration.toInt(), easing = LinearEasing),
                targetOffsetY = { fullHeight -> fullHeight }
            )
        ) {
            SetupRouterPopupWindowContent(
                visibleState,
                coroutineScope,
                onDismiss,
                primaryColor,
                selectedOption,
                onboardFlow,
                nextSteps,
                setUpNew,
                setupExisting,
                isBP,
                showErrorDialog,
                submitOnClick
            )
        }
    }
}

// Slides the popup out, then reports the dismissal once the animation has finished
private fun dismissDialog(
    visibleState: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Sets the target to false, which starts the slide-out.
    visibleState.targetState = false
    coroutineScope.launch {
        // Waiting the full 400 ms lets the slide finish before the caller removes the dialog.
        delay(animationDuration)
        onDismiss()
    }
}

@Preview
@Composable
fun SetupRouterPopupWindowPreview() {
    SetupRouterPopupWindow(
        primaryColor = colorResource(id = R.color.orange_trouble),
        isBP = true,
        onDismiss = {},
        submitOnClick = { _: Int, _: String -> }
    )
}
