/*
 * Presents the reset-password form as a full-width sheet at the bottom of a dialog window. The
 * sheet slides up on open and slides down before it closes. The composable keeps only the typed
 * email and the visibility state; the error text, the location choice and submission belong to the
 * caller through parameters and callbacks. Every close path (handle, Cancel, Back or an outside
 * tap) goes through dismissDialog, which starts the exit slide and calls onDismiss after the
 * shared animationDuration. The preview renders the sheet with the location picker shown.
 */
package com.bradavo.authui.compose

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.bradavo.authui.R
import com.bradavo.authui.uimodels.Credentials
import com.bradavo.baseui.usecase.UiText
import com.bradavo.uitoolkit.compose.basic.PopUpCenteredText
import com.bradavo.uitoolkit.compose.basic.PopUpDescriptionText
import com.bradavo.uitoolkit.compose.basic.PopUpDropDownMenu
import com.bradavo.uitoolkit.compose.basic.PopUpCancelBtn
import com.bradavo.uitoolkit.compose.basic.PopUpEmailInput
import com.bradavo.uitoolkit.compose.basic.PopUpSubmitBtn
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

/**
 * Shared by the enter and exit tweens and by the delay in dismissDialog. Keep them equal, or
 * onDismiss fires before or after the slide-out ends.
 */
private const val animationDuration = 400L

/**
 * Shows the forgot-password form in a bottom dialog.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ForgotPasswordBottomDialog(
    primaryColor: Color,
    emailError: UiText?,
    selectedItem: String,
    enableSwiss:Boolean = false,
    isBP:Boolean = false,
    emailValidator: (String) -> Unit,
    onDismiss: () -> Unit,
    showLocation:Boolean,
    onLocationChanged:(String)->Unit,
    submitOnClick:()->Unit,
) {
    // Only the login field is edited here, and each edit is pushed to emailValidator. The caller
    // owns the resulting error through emailError.
    var loginCredentials by remember { mutableStateOf(Credentials()) }
    // Starts hidden so the change to visible below is a real transition. Starting at true would
    // show the content without the slide-in.
    val visibleState = remember { MutableTransitionState(false) }

    // Runs once on first composition and flips the target to visible, which triggers the enter
    // animation.
    LaunchedEffect(Unit) {
        visibleState.targetState = true
    }

    // Click callbacks cannot suspend, so dismissDialog launches its delay in this scope, which
    // lives as long as this composable.
    val coroutineScope = rememberCoroutineScope()
    // Captured once and handed to hideKeyboardOnClick; the keyboard controller can be null, and
    // that helper tolerates it.
    val focus = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current

    // The handle's test tag comes from a string resource, so tests can use the same id.
    val testId = stringResource(id = R.string.close_btn_share)

    // Back press and outside taps also go through dismissDialog, so every close path plays the
    // same exit slide.
    Dialog(
        onDismissRequest = {
            dismissDialog(visibleState, coroutineScope, onDismiss)

        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Anchor the dialog window to the bottom of the screen
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        // The dialog's content view sits under a DialogWindowProvider. Bottom gravity, together
        // with usePlatformDefaultWidth = false, makes the sheet hug the bottom edge at full width.
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)

        // The enter offset of fullHeight starts the content one full height below its place, so it
        // slides up. The exit mirrors it back down.
        AnimatedVisibility(
            visibleState = visibleState,
            enter = slideInVertically(
                tween(
                    durationMillis = animationDuration.toInt(),
                    delayMillis = 0,
                    easing = LinearEasing
                ), initialOffsetY = { fullHeight -> fullHeight }
            ),
            exit = slideOutVertically(
                tween(
                    durationMillis = animationDuration.toInt(),
                    delayMillis = 0,
                    easing = LinearEasing
                ), targetOffsetY = { fullHeight -> fullHeight }
            )
        ) {
            // The box sizes to its content and aligns it to the bottom start, with a white
            // background rounded at 16 dp behind the card.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomStart)
                    .background(
                        shape = RoundedCornerShape(16.dp),
                        color = colorResource(R.color.white)
                    )
                    .semantics(mergeDescendants = false) {
                        // Exposes Compose test tags as view resource IDs so UI Automator-style
                        // tests can find them.
                        testTagsAsResourceId = true
                    }
            ) {

                // Only the top corners are rounded (18 dp), so the sheet meets the bottom edge
                // square.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(
                        topStart = 18.dp,
                        topEnd = 18.dp
                    )
                ) {
                    // Tapping anywhere in the empty form area clears focus and hides the keyboard.
                    // indication = null avoids a ripple over the whole form.
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    hideKeyboardOnClick(focus = focus, keyboardController = keyboard)
                                }
                            ), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                    ) {

                        // A 33×3 dp handle bar. Tapping it closes the sheet with the same animated
                        // dismissal as Cancel.
                        Box(
                            modifier = Modifier
                                .width(33.dp)
                                .height(3.dp)
                                .align(Alignment.CenterHorizontally)
                                .background(color = Color.Gray, shape = RoundedCornerShape(3.dp))
                                .semantics(mergeDescendants = false) {
                                    // Because the outer box sets testTagsAsResourceId, this tag is
                                    // also exposed as a view resource id.
                                    setTestId(testId)
                                }
                                .clickable(onClick = {
                                    dismissDialog(visibleState, coroutineScope, onDismiss)
                                })
                        )
                        // Vertical rhythm: 20 dp above the title, 10 dp under the title and under
                        // the description, 5 dp before the optional picker, 30 dp before Submit,
                        // 16 dp between the buttons and 20 dp at the bottom.
                        Spacer(modifier = Modifier.height(20.dp))

                        PopUpCenteredText(stringResource(R.string.reset_pwd))

                        Spacer(modifier = Modifier.height(10.dp))

                        // Insets the description 25 dp on each side, on top of the column's 16 dp
                        // padding, so it is narrower than the input.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 25.dp, end = 25.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            PopUpDescriptionText(stringResource(R.string.enter_your_email_id))
                        }

                        Spacer(modifier = Modifier.height(10.dp))

                        // The field shows the local copy, so typing appears at once whatever the
                        // caller does. isError is true only when emailError is non-null and its
                        // text is non-empty.
                        PopUpEmailInput(
                            label = stringResource(R.string.email_id),
                            value = loginCredentials.email,
                            onValueChange = { data ->
                                loginCredentials = loginCredentials.copy(email = data)
                                emailValidator.invoke(data)
                            },
                            isError = !emailError?.asString().isNullOrEmpty(),
                            placeholder = stringResource(R.string.email_edit),
                        )

                        // The location picker is shown only when the caller asks for it. The
                        // selection is reported through onLocationChanged, not kept here.
                        if (showLocation) {

                            Spacer(modifier = Modifier.height(5.dp))

                            // selectedItem comes from the caller, so the shown choice changes only
                            // when the caller passes a new value after onLocationChanged.
                            PopUpDropDownMenu(
                                stringResource(R.string.location_spinner),
                                selectedItem = selectedItem,
                                stringResource(R.string.spinner_txt),
                                enableSwiss = enableSwiss,
                                onValueChange =onLocationChanged
                            )
                        }

                        Spacer(modifier = Modifier.height(30.dp))

                        // Both buttons sit in full-width rows of a fixed 43 dp height.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Submission is left wholly to the caller. This composable neither
                            // validates nor dismisses on submit.
                            PopUpSubmitBtn(
                                primaryColor = primaryColor,
                                label = stringResource(R.string.submit),
                                isBP = isBP,
                                saveBtnTestId = stringResource(R.string.submit_btn),
                                onClick = submitOnClick
                            )
                        }

                        Spacer(modifier = Modifier.height(16.dp))

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            PopUpCancelBtn(
                                onClick ={
                                    dismissDialog(visibleState, coroutineScope, onDismiss)
                                },
                                label = stringResource(R.string.cancel),
                                cancelBtnTestId = stringResource(R.string.cancel_btn),
                                primaryColor = primaryColor,
                                isBP = isBP)
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }
}

/**
 * Exit animation before Dismiss the Modal Bottom dialog from UI
 */
private fun dismissDialog(
    visibleState: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Starting the exit slide first and calling onDismiss only after animationDuration (400 ms)
    // keeps the dialog composed until the slide finishes. Calling onDismiss at once would remove
    // it mid-animation.
    visibleState.targetState = false
    // The scope comes from rememberCoroutineScope, so if the dialog leaves composition before the
    // delay ends, this coroutine is cancelled and onDismiss is not called from here.
    coroutineScope.launch {
        delay(animationDuration)
        onDismiss()
    }
}

/**
 * Dialog Preview
 */
@Preview(showBackground = true)
@Composable
fun ForgotPasswordPreview() {
    // Preview with showLocation and isBP both true; every callback is empty, so nothing closes or
    // submits in the preview.
    ForgotPasswordBottomDialog(
        primaryColor = colorResource(R.color.primary),
        emailError = UiText.DynamicString(""),
        isBP = true,
        selectedItem = "",
        emailValidator = {},
        onDismiss = {},
        showLocation = true,
        onLocationChanged = {},
        submitOnClick = {}
    )
}
