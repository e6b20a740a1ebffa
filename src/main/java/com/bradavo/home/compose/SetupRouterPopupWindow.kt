/*
 * Shows a bottom-sheet dialog that asks whether to set up something new or an existing one, and
 * passes the choice on through submitOnClick. SetupRouterPopupWindow keeps the shared state
 * (selected tag, flow number, step text, error flag) in remembered refs and states and hands them
 * to the card content. The option clicks write that state, and the Continue click reads it. The
 * sheet slides with AnimatedVisibility, driven by one MutableTransitionState. Each dismissal
 * through dismissDialog sets its target to false, waits out the slide and only then calls
 * onDismiss.
 */
package com.bradavo.home.compose

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.bradavo.home.R
import com.bradavo.uitoolkit.compose.basic.PopUpCancelBtn
import com.bradavo.uitoolkit.compose.basic.PopUpSubmitBtn
import com.bradavo.uitoolkit.compose.dialog.GenericDialog
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Slide length in milliseconds. The tweens and the delay in dismissDialog both use it, so
 * onDismiss fires just as the exit slide ends. tween takes an Int, hence the toInt() calls.
 */
private const val animationDuration = 400L

@Composable
fun SetupRouterPopupWindow(
    primaryColor: Color,
    isBP: Boolean = false,
    onDismiss: () -> Unit,
    submitOnClick: (flow: Int, component: String) -> Unit
) {
    // Held in refs so the option and submit click handlers can update them in place; remembered,
    // so a recomposition keeps the chosen flow, its step text and the error dialog's state.
    val showErrorDialog = remember { Ref.ObjectRef<MutableState<Boolean>>().apply { element = mutableStateOf(false) } }
    // These two string refs are rebuilt on each composition, not remembered, so the option clicks
    // copy the current resource text. nextSteps is remembered, so it keeps the text copied at the
    // last click.
    val setUpNew = Ref.ObjectRef<String>()
    setUpNew.element = stringResource(R.string.step_1_of_6)
    val setupExisting = Ref.ObjectRef<String>()
    setupExisting.element = stringResource(R.string.step_1_of_7)
    val selectedOption = remember { mutableStateOf<String?>(null) }
    // Flow 1 with the new-setup text matches the new option. Continue submits only once an option
    // is selected, and each option click rewrites both refs.
    val onboardFlow = remember { Ref.IntRef().apply { element = 1 } }
    val nextSteps = remember { Ref.ObjectRef<String>().apply { element = setUpNew.element } }

    // The target stays true until dismissDialog sets it to false, which runs the exit slide.
    val visibleState = remember { MutableTransitionState(true) }
    // Scope tied to this composition. The delayed onDismiss runs in it and is cancelled if the
    // popup leaves the composition before the delay ends.
    val coroutineScope = rememberCoroutineScope()

    // Back presses and taps outside use the animated dismissal. Turning off the platform default
    // width lets the sheet span the screen.
    Dialog(
        onDismissRequest = { dismissDialog(visibleState, coroutineScope, onDismiss) },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The dialog's content view sits under a parent that provides its window. Setting that
        // window's gravity to bottom makes the dialog sit as a bottom sheet.
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)

        // Both slides move by the full content height, so the sheet enters from and leaves through
        // the bottom edge, linearly over animationDuration.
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
            // The returned content lambda is invoked with this AnimatedVisibility scope as its
            // receiver.
            SetupRouterPopupWindowAnimatedContent(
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
            )(this)
        }
    }
}

// Slides the popup out, then reports the dismissal once the animation has finished
private fun dismissDialog(
    visibleState: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Changing the target starts the exit slide at once. For example, pressing Cancel slides the
    // sheet away, and onDismiss runs only after the 400 ms have passed.
    visibleState.targetState = false
    coroutineScope.launch {
        delay(animationDuration)
        onDismiss()
    }
}

/**
 * Preview with a fixed color and no-op callbacks.
 */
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

/** The sheet's semantics: the tag that finds the set-up popup. */
internal val SetupRouterPopupWindowSemantics: SemanticsPropertyReceiver.() -> Unit = { testTag = "setup_router_popup" }

/**
 * The sheet's card: the two set-up options, Continue and Cancel, and the dialog asking for a choice
 * when Continue comes first. The option and submit clicks are the click classes, which write the
 * refs shared with SetupRouterPopupWindow.
 */
internal fun SetupRouterPopupWindowCardContent(
    visibleState: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit,
    primaryColor: Color,
    selectedOption: MutableState<String?>,
    onboardFlow: Ref.IntRef,
    nextSteps: Ref.ObjectRef<String>,
    setUpNew: Ref.ObjectRef<String>,
    setupExisting: Ref.ObjectRef<String>,
    isBP: Boolean,
    showErrorDialog: Ref.ObjectRef<MutableState<Boolean>>,
    submitOnClick: (Int, String) -> Unit
): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(16.dp)) {
        Text(
            stringResource(R.string.onboard_setup_title),
            style = TextStyle(color = colorResource(R.color.black_600), fontSize = 20.sp, fontFamily = openSans)
        )
        Spacer(Modifier.height(12.dp))
        // Each option compares its tag with selectedOption.value. Reading that value here
        // recomposes both rows when a click writes a new tag, so after the existing click only the
        // second row shows as selected.
        SetupOption(stringResource(R.string.onboard_setup_new), "new", selectedOption.value, primaryColor,
            NewSetupOptionClick(onboardFlow, nextSteps, setUpNew, selectedOption))
        SetupOption(stringResource(R.string.onboard_setup_existing), "existing", selectedOption.value, primaryColor,
            ExistingSetupOptionClick(onboardFlow, nextSteps, setupExisting, selectedOption))
        Spacer(Modifier.height(20.dp))
        // Continue submits the flow and step text, or opens the choose-an-option dialog when
        // nothing is selected.
        PopUpSubmitBtn(primaryColor, stringResource(R.string.onboard_setup_continue), isBP, "setup_submit_btn",
            SubmitSetupClick(submitOnClick, onboardFlow, nextSteps, showErrorDialog, selectedOption))
        Spacer(Modifier.height(12.dp))
        // Cancel uses the same animated dismissal as a back press.
        PopUpCancelBtn(true, primaryColor, isBP, stringResource(R.string.cancel), "setup_cancel_btn") {
            dismissDialog(visibleState, coroutineScope, onDismiss)
        }
    }
    if (showErrorDialog.element.value) {
        // Shown while the flag is true. Both OK and cancel reset the flag to false, which removes
        // the dialog on the next recomposition while the sheet stays open.
        GenericDialog(
            title = stringResource(R.string.onboard_setup_title),
            message = stringResource(R.string.onboard_setup_choose),
            positiveButtonText = stringResource(R.string.ok),
            onClick = { showErrorDialog.element.value = false },
            onCancel = { showErrorDialog.element.value = false },
            highlightColor = primaryColor
        )
    }
}

/** One option of the sheet; onClick gets the option's tag ("new" or "existing"). */
@Composable
private fun SetupOption(label: String, tag: String, selectedTag: String?, primaryColor: Color, onClick: (String) -> Unit) {
    // A null selectedTag, as before the first click, leaves both rows unselected.
    val selected = tag == selectedTag
    Row(
        Modifier
            .fillMaxWidth()
            .selectable(selected) { onClick(tag) }
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // onClick is null, so the radio button only shows the state and the row handles the click.
        RadioButton(selected = selected, onClick = null, colors = RadioButtonDefaults.colors(selectedColor = primaryColor))
        Text(label, modifier = Modifier.padding(start = 8.dp), style = TextStyle(color = Color.Black, fontSize = 16.sp, fontFamily = openSans))
    }
}
