/*
 * Shows a confirmation dialog anchored to the bottom of the screen that slides up when shown and
 * slides down before it is dismissed. A MutableTransitionState holds the visibility and drives
 * AnimatedVisibility. The outside tap or back press, the drag handle and the cancel button all go
 * through dismissDialog, which starts the exit slide and calls onDismiss only once the slide has
 * had time to finish. The delete button calls onClickDelete directly and does not animate the
 * dialog out. Test tags come from string resources, and the root Box exposes them as resource ids.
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
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.basic.DeleteButton
import com.bradavo.uitoolkit.compose.basic.PopUpCancelBtn
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shared by both tween specs, as Int milliseconds, and by the delay in dismissDialog, so onDismiss
 * fires when the slide-out ends: 400L gives tween(400) and delay(400 ms).
 */
private const val animationDuration = 400L

/**
 * isBP is passed to both buttons, but primaryColor goes only to the cancel button. Because
 * onDismiss runs after the exit slide, a caller can remove this composable inside onDismiss
 * without cutting the animation short.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun RemoveConfirmationBottomDialog(
    primaryColor: Color,
    isBP: Boolean = false,
    onDismiss: () -> Unit,
    onClickDelete: () -> Unit,
    appName: String,
    description: String,
    deleteButtonText: String) {

    // Starts hidden and the effect shows it, so the enter slide plays.
    val animatedVisibility = remember {MutableTransitionState(false)}
    // Keying on Unit runs the effect once per entry into composition, so recompositions do not
    // replay the enter slide.
    LaunchedEffect(key1 = Unit) { animatedVisibility.targetState = true
    }
    // This scope is cancelled when the composable leaves composition, so a pending delayed
    // onDismiss is dropped if the dialog is removed first.
    val coroutineScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // The controller can be null, which is why the click handler hides the keyboard through a safe
    // call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // The tag strings are resolved here, during composition, because the semantics lambdas below
    // are not composable and cannot call stringResource.
    val closeBtnTag = stringResource(R.string.close_btn_share)
    val titleTag = stringResource(R.string.title)

    val descTag = stringResource(R.string.alert_msg_txt)

    // usePlatformDefaultWidth = false lets the card span the full screen width instead of the
    // platform's default dialog width.
    Dialog(
        onDismissRequest = { dismissDialog(animatedVisibility, coroutineScope, onDismiss) },
        properties = DialogProperties(usePlatformDefaultWidth = false)){
        // Anchor the dialog window to the bottom of the screen
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)
        // With initialOffsetY = { it }, the content starts one full height below its resting
        // place: a 300 px card starts 300 px lower and rises linearly over 400 ms. targetOffsetY
        // reverses this on exit.
        AnimatedVisibility(
            visibleState = animatedVisibility,
            enter = slideInVertically(
                animationSpec = tween(animationDuration.toInt(), easing = LinearEasing),
                initialOffsetY = { it }),
            exit = slideOutVertically(
                animationSpec = tween(animationDuration.toInt(), easing = LinearEasing),
                targetOffsetY = { it })) {Box(
            modifier = Modifier
                .wrapContentSize(align = Alignment.BottomStart)
                .background(
                    colorResource(id = R.color.white),
                    shape = RoundedCornerShape(16.dp)
                )
                .semantics {
                    // This makes testTag values in this subtree visible as resource ids to UI
                    // Automator-style tests.
                    testTagsAsResourceId = true
                }) {
            // Only the top corners are rounded, because the card sits flush against the bottom of
            // the screen.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.White,
                )
            )
            {
                // This clickable has no indication, so tapping empty space in the content shows no
                // ripple. It only clears focus and hides the soft keyboard.
                Column(
                    Modifier
                        .padding(16.dp)

                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() }) {
                            focusManager.clearFocus()
                            keyboardController?.hide()
                        }
                ) {

                    //Handle
                    Box(
                        modifier = Modifier
                            .width(33.dp)
                            .height(3.dp)
                            .align(Alignment.CenterHorizontally)
                            .background(
                                Color.Gray,
                                shape = RoundedCornerShape(3.dp)
                            )
                            .semantics {
                                testTag = closeBtnTag
                            }
                            .clickable {
                                // Tapping the small grey handle (tagged as the close button)
                                // dismisses through the same animated path as the cancel button.
                                dismissDialog(
                                    animatedVisibility,
                                    coroutineScope,
                                    onDismiss
                                )
                            })
                    Spacer(modifier = Modifier.height(20.dp))
                    // The title is centred by its wrapping Box. The description below is centred
                    // with fillMaxWidth plus TextAlign.Center instead.
                    Box(modifier = Modifier
                        .fillMaxWidth(), contentAlignment = Alignment.Center){Text(
                        text = appName,
                        modifier = Modifier
                            .padding(1.dp)
                            .semantics {
                                testTag = titleTag
                            },
                        style = TextStyle(color = colorResource(id = R.color.black_600),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.W600,
                            fontFamily = openSans)
                    )}
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = description,
                        modifier = Modifier
                            .padding(1.dp)
                            .fillMaxWidth()
                            .semantics {
                                testTag = descTag
                            },
                        style = TextStyle(color = colorResource(id = R.color.black_600),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Center,
                            fontFamily = openSans)
                    )
                    Spacer(modifier = Modifier.height(30.dp))
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(43.dp), contentAlignment = Alignment.TopStart){
                        // The delete path leaves animatedVisibility unchanged, so the dialog stays
                        // shown unless the caller removes it, and there is no exit slide.
                        DeleteButton(
                            label = deleteButtonText,
                            isBP = isBP,
                            deleteIconTestId = stringResource(id = R.string.alert_positive_btn),
                            onClickDelete = { onClickDelete() },
                        )}
                    Spacer(modifier = Modifier.height(16.dp))
                    // Cancel shares the animated dismissal with the handle and with
                    // onDismissRequest.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(43.dp), contentAlignment = Alignment.TopStart){PopUpCancelBtn(
                        primaryColor = primaryColor,
                        isBP = isBP,
                        label = stringResource(id = R.string.cancel),
                        cancelBtnTestId = stringResource(id = R.string.alert_negative_btn),
                        onClick = { dismissDialog(animatedVisibility, coroutineScope, onDismiss) }
                    )}
                    Spacer(modifier = Modifier.height(20.dp))

                }
            }
        }
        }
    }
}

/**
 * Setting the target to false starts the exit slide at once. A separate coroutine then waits the
 * same duration before notifying the caller. Each call launches its own coroutine, so two quick
 * taps lead to two onDismiss calls, about 400 ms after their taps.
 */
private fun dismissDialog(
    visibleState: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit
) {
    visibleState.targetState = false
    coroutineScope.launch {
        // The wait is measured from when dismissDialog is called, not from the first animation
        // frame, so it matches the tween duration only approximately.
        delay(animationDuration)
        onDismiss()
    }
}

/**
 * Renders the dialog in the IDE preview with placeholder text and no-op callbacks, using the isBP
 * styling.
 */
@Preview(showBackground = true)
@Composable
fun EquipmentRemovePopupUiPreview() {
    RemoveConfirmationBottomDialog(
        primaryColor = colorResource(id = R.color.primary),
        isBP = true,
        onDismiss = {},
        onClickDelete = {},
        appName = "Tets",
        description = "TEst dejhshshbdskkjbsd",
        deleteButtonText = "Yed, Deleyd")
        }
