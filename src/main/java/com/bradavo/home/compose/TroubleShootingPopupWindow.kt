/*
 * Shows a full-width dialog pinned to the bottom of the screen with troubleshooting steps, four
 * coloured system-light explanations and a contact note, sliding in when it opens and out when it
 * closes. TroubleShootingPopupWindow keeps one MutableTransitionState that drives
 * AnimatedVisibility and is also handed to dismissDialog. Both ways of closing, the dialog's own
 * dismiss request and the close button's callback, go through dismissDialog. It hides the content
 * first and calls the caller's onDismiss only after the exit slide has had time to finish. One
 * duration constant sets both the slide length and that wait, so the two stay in step.
 */
package com.bradavo.home.compose

import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.bradavo.home.R
import com.bradavo.uitoolkit.compose.basic.PopUpCancelBtn
import com.bradavo.uitoolkit.compose.basic.onboard.NormalTextComponent
import com.bradavo.uitoolkit.compose.basic.onboard.SystemLightWithText
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Held as a Long because delay takes milliseconds as Long. The tweens convert it with toInt, so
 * with 400 the slide lasts 400 ms and dismissDialog also waits 400 ms before calling onDismiss.
 */
private const val animationDuration = 400L

/**
 * The caller removes this composable from composition in onDismiss. Calling it from there right
 * away would cut the exit slide short, which is why dismissal is routed through dismissDialog.
 */
@Composable
fun TroubleShootingPopupWindow(
    primaryColor: Color,
    isBP: Boolean = false,
    onDismiss: () -> Unit,
) {
    // Starts hidden; the effect below makes it visible, so the enter slide plays.
    val transitionState = remember {
        MutableTransitionState(false)
    }

    // Keyed on Unit, so it runs once when the popup first enters composition. Later recompositions
    // do not reset the visible state or replay the enter slide.
    LaunchedEffect(key1 = Unit) {
        transitionState.targetState = true
    }
    // The scope is tied to this composable's place in composition. A pending delayed onDismiss
    // launched in it is cancelled if the popup leaves composition before the delay ends.
    val coroutineScope = rememberCoroutineScope()

    // Setting usePlatformDefaultWidth to false removes the platform's default dialog width limit.
    // That lets the Card's fillMaxWidth reach the full screen width.
    Dialog(
        onDismissRequest = {
            dismissDialog(transitionState, coroutineScope, onDismiss)
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Inside Dialog content, the hosting view's parent is the DialogWindowProvider. Casting to
        // it gives access to the platform window, whose gravity is set to the bottom so the sheet
        // sits against the lower screen edge.
        val dialogWindow = (LocalView.current.parent as DialogWindowProvider).window
        dialogWindow.setGravity(Gravity.BOTTOM)

        // Visibility follows transitionState rather than a plain Boolean. Flipping targetState to
        // true or false plays the enter or exit transition instead of showing or removing the
        // content at once.
        AnimatedVisibility(
            visibleState = transitionState,
            enter = slideInVertically(
                // Enters by sliding in from offset -fullHeight to 0.
                initialOffsetY = { fullHeight -> -fullHeight },
                animationSpec = tween(
                    durationMillis = animationDuration.toInt(),
                    easing = LinearEasing
                )
            ),
            exit = slideOutVertically(
                // Exits by sliding out from offset 0 to offset -fullHeight.
                targetOffsetY = { fullHeight -> -fullHeight },
                animationSpec = tween(
                    durationMillis = animationDuration.toInt(),
                    easing = LinearEasing
                )
            ),
        ) {
            // Aligns its content to the bottom-start within the space it wraps. It paints a white
            // rounded background behind the Card.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomStart)
                    .background(
                        color = colorResource(com.bradavo.uitoolkit.R.color.white),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .semantics { },
                contentAlignment = Alignment.TopStart
            ) {
                // Only the top two corners are rounded and the bottom corners are square, because
                // the card's bottom edge meets the bottom of the screen.
                Card(
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(
                        topStart = 18.dp, topEnd = 18.dp, bottomStart = 0.dp, bottomEnd = 0.dp
                    ),
                    colors = CardColors(
                        containerColor = colorResource(R.color.white),
                        contentColor = colorResource(R.color.white),
                        disabledContainerColor = colorResource(R.color.white),
                        disabledContentColor = colorResource(R.color.white),
                    )
                ) {
                    // The vertical scroll lets all sections stay reachable when their combined
                    // height is taller than the window. Without it, the close button at the end
                    // could be cut off on small screens.
                    Column(
                        modifier = Modifier
                            .padding(16.dp)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Spacer(modifier = Modifier.height(20.dp))
                        Text(
                            text = stringResource(id = R.string.troubleshootin),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp),
                            color = colorResource(R.color.black_600),
                            textAlign = TextAlign.Center,
                            style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.W400, fontFamily = openSans)
                        )
                        Spacer(modifier = Modifier.height(16.dp))

                        // The step number is added in code, so the string resource holds only the
                        // text of the step.
                        NormalTextComponent("1. " + stringResource(id = R.string.troubleshootin_1), color = colorResource(R.color.black_400))

                        Spacer(modifier = Modifier.height(16.dp))

                        NormalTextComponent("2. " + stringResource(id = R.string.troubleshootin_2), color = colorResource(R.color.black_400))
                        Spacer(modifier = Modifier.height(20.dp))

                        Text(
                            text = stringResource(id = R.string.system_light),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp),
                            color = colorResource(R.color.black_600),
                            textAlign = TextAlign.Center,
                            style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.W400, fontFamily = openSans)
                        )
                        Spacer(modifier = Modifier.height(16.dp))

                        // The four rows pair each system_light string with one colour in a fixed
                        // order: _1 with green, _2 with orange, _3 with red, _4 with blue.
                        // Changing one side without the other mismatches the text and its colour.
                        SystemLightWithText(stringResource(id = R.string.system_light_1), colorResource(R.color.green_trouble))

                        Spacer(modifier = Modifier.height(16.dp))

                        SystemLightWithText(stringResource(id = R.string.system_light_2), colorResource(R.color.orange_trouble))

                        Spacer(modifier = Modifier.height(16.dp))

                        SystemLightWithText(stringResource(id = R.string.system_light_3), colorResource(R.color.red_trouble))

                        Spacer(modifier = Modifier.height(16.dp))

                        SystemLightWithText(stringResource(id = R.string.system_light_4), colorResource(R.color.blue_trouble))

                        Spacer(modifier = Modifier.height(5.dp))

                        Text(
                            text = stringResource(id = R.string.troubleshootin_contact),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp),
                            color = colorResource(R.color.black_400),
                            textAlign = TextAlign.Justify,
                            style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.W400, fontFamily = openSans)
                        )
                        Spacer(modifier = Modifier.height(30.dp))

                        Box(
                            modifier = Modifier
                                .fillMaxWidth(),
                            contentAlignment = Alignment.TopStart
                        ) {
                                // The trailing lambda is the button's callback. It goes through
                                // dismissDialog just like the outside dismiss request, so both
                                // paths play the same exit slide.
                                PopUpCancelBtn(
                                    true,
                                    primaryColor,
                                    isBP,
                                    stringResource(id = com.bradavo.uitoolkit.R.string.close),
                                    stringResource(id = R.string.cancel),
                                ) {
                                    dismissDialog(transitionState, coroutineScope, onDismiss)
                                }
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }

            }
        }
    }
}

/**
 * Hides the content and then defers the caller's callback. For example, with animationDuration at
 * 400, targetState becomes false at once, the slide-out runs for 400 ms, and onDismiss fires after
 * the 400 ms delay.
 */
private fun dismissDialog(
    visibleState: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Changing the target state starts the exit transition in AnimatedVisibility, while the
    // content stays composed until it finishes.
    visibleState.targetState = false
    // Let the exit animation finish before the dialog is removed
    coroutineScope.launch {
        delay(animationDuration)
        onDismiss()
    }
}

@Preview(showBackground = true, backgroundColor = 0x00000000)
@Composable
fun TroubleShootingPopupWindowPreview() {
    // The trailing {} is passed by position as onDismiss. This works because the named arguments
    // before it are in their own positions, and the empty callback means closing in the preview
    // does nothing.
    TroubleShootingPopupWindow(
        primaryColor = colorResource(R.color.orange_trouble),
        isBP = true,
        {}
    )
}
