/*
 * Shows a full-width dialog pinned to the bottom of the window where the user picks a start and an
 * end time and submits them along with an index. The incoming API-format strings are turned into
 * display strings once by reformatTime and kept in remembered state, which the two
 * TimePickerSection callbacks overwrite. Submit hands the current values of both states and idx to
 * onAddTimeLimit without closing the sheet. The outside-tap or back request, the handle bar and
 * the cancel button all go through dismissDialog, which flips the shared MutableTransitionState to
 * slide the sheet out and calls onDismiss only after animationDuration.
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
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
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
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.basic.people.TimeLimitCancelButton
import com.bradavo.uitoolkit.compose.basic.people.TimePickerSection
import com.bradavo.uitoolkit.compose.basic.people.TimeLimitSubmitButton
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Used both as the tween length for both slides and as the delay before onDismiss, so the callback
 * fires once the 400 ms slide has ended; changing one without the other would cut the animation
 * short or leave a gap.
 */
private const val animationDuration = 400L

/**
 * The opt-in is needed for testTagsAsResourceId, which is an experimental Compose UI API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun AddTimeBottomSheet(
    startTimeApi: String,
    endTimeApi: String,
    is24HourFormat: Boolean,
    idx: Int,
    primaryColor: Color,
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    addTimeText: String = "",
    isBP: Boolean = false,
    onAddTimeLimit: (String, String, Int) -> Unit,
    onDismiss: () -> Unit,
) {

    // Starts hidden and the effect below shows it, so the enter slide plays. dismissDialog sets
    // targetState to false to run the exit slide, and onDismiss is called only after that slide
    // has had time to finish.
    val visible = remember { MutableTransitionState(false) }

    // Keyed on Unit, so it runs only when the sheet enters composition and not on recompositions;
    // the false-to-true change is what AnimatedVisibility animates as the slide-in.
    LaunchedEffect(Unit) {
        visible.targetState = true
    }

    // The scope is cancelled when the sheet leaves composition, which also cancels any pending
    // delayed onDismiss.
    val coroutineScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // May be null, which is why the column's tap handler calls hide() with a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current


    // Remembered without keys, so the conversion runs once; later changes to startTimeApi or the
    // formats do not reset it. With the preview values, "1234" parsed as HHmm and formatted as
    // "HH:mm aa" gives 12:34 followed by the locale's PM marker. An unparseable input starts the
    // state as "".
    val startTime = remember {
        mutableStateOf(
            reformatTime(
                apiTimeFormat,
                displayTimeFormat,
                startTimeApi
            )
        )
    }

    // Same one-time conversion for the end time; "2002" from the preview becomes 20:02 with the PM
    // marker.
    val endTime = remember {
        mutableStateOf(
            reformatTime(
                apiTimeFormat,
                displayTimeFormat,
                endTimeApi
            )
        )
    }

    // Turning off the platform default width lets the card fill the whole window width instead of
    // the narrower standard dialog width.
    Dialog(
        onDismissRequest = {
            dismissDialog(visible, coroutineScope, onDismiss)
        },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        val dialogView = LocalView.current
        // The dialog's content view sits inside a DialogWindowProvider, which gives access to the
        // dialog window itself.
        val window = (dialogView.parent as DialogWindowProvider).window
        // Anchors the dialog window at the bottom of the screen so the content reads as a bottom
        // sheet. This is set again each time this content recomposes.
        window.setGravity(Gravity.BOTTOM)
        // An offset of the full content height ({ it }) makes the sheet start below its resting
        // place on enter and move fully out of view on exit, both at linear speed.
        AnimatedVisibility(
            visibleState = visible,
            enter = slideInVertically(
                animationSpec = tween(
                    durationMillis = animationDuration.toInt(),
                    easing = LinearEasing
                ),
                initialOffsetY = { it }
            ),
            exit = slideOutVertically(
                animationSpec = tween(
                    durationMillis = animationDuration.toInt(),
                    easing = LinearEasing
                ),
                targetOffsetY = { it }
            )
        ) {
            // testTagsAsResourceId exposes the test tags of this subtree as view resource ids, so
            // UI automation tools can find the buttons by their testButtonId.
            Box(
                modifier = Modifier
                    .wrapContentSize(Alignment.BottomStart)
                    .background(
                        color = colorResource(R.color.white),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .semantics { testTagsAsResourceId = true },
                contentAlignment = Alignment.TopStart
            ) {
                // Only the top corners are rounded, so the card meets the bottom edge of the
                // screen squarely.
                Card(
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {

                    // The tap handler has no indication and its own interaction source, so tapping
                    // empty space in the sheet shows no ripple. It only clears focus and hides the
                    // soft keyboard. Child controls with their own click handlers take their taps
                    // first.
                    Column(
                        modifier = Modifier
                            .padding(top = 16.dp, start = 16.dp, bottom = 16.dp, end = 16.dp)
                            .fillMaxWidth()
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    focusManager.clearFocus()
                                    keyboardController?.hide()
                                }
                            ),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {

                        // A 33 by 3 dp handle bar. It reacts to a tap, not a drag, and runs the
                        // same animated dismiss as cancel.
                        Box(
                            modifier = Modifier
                                .width(33.dp)
                                .height(3.dp)
                                .align(Alignment.CenterHorizontally)
                                .background(
                                    color = Color.Gray,
                                    shape = RoundedCornerShape(3.dp)
                                )
                                .clickable(
                                    onClick = {
                                        dismissDialog(visible, coroutineScope, onDismiss)
                                    }
                                )
                        )

                        Spacer(modifier = Modifier.height(30.dp))

                            // addTimeText defaults to empty, yet the text still keeps its 25 dp
                            // bottom padding, so the layout spacing stays the same with or without
                            // a title.
                            Text(
                                text = addTimeText,
                                modifier = Modifier.padding(bottom = 25.dp),

                                style = TextStyle(
                                    color = colorResource(id = R.color.black_600),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.W400,
                                    fontFamily = openSans
                                )
                            )

                        // Start Time Picker
                        TimePickerSection(
                            apiTimeFormat = apiTimeFormat,
                            displayTimeFormat = displayTimeFormat,
                            is24HourFormat = is24HourFormat,
                            label = stringResource(R.string.start_time_rule),
                            time = startTime.value,
                            onTimeSelected = { startTime.value = it }
                        )

                        HorizontalDivider(color = colorResource(id = R.color.grey_3))

                        Spacer(modifier = Modifier.height(25.dp))

                        // End Time Picker
                        TimePickerSection(
                            apiTimeFormat = apiTimeFormat,
                            displayTimeFormat = displayTimeFormat,
                            is24HourFormat = is24HourFormat,
                            label = stringResource(R.string.end_time_rule),
                            time = endTime.value,
                            onTimeSelected = { endTime.value = it }
                        )

                        HorizontalDivider(color = colorResource(id = R.color.grey_3))
                        // Tapping submit does not start the exit animation; the sheet stays open
                        // until onDismiss runs or the sheet is taken out of composition.
                        Spacer(modifier = Modifier.height(25.dp))

                        // Submit Button
                        TimeLimitSubmitButton(
                            primaryColor = primaryColor,
                            label =  stringResource(R.string.submit),
                            isBP = isBP,
                            testButtonId = stringResource(R.string.submit_txt),
                            onClick = {
                                onAddTimeLimit(startTime.value, endTime.value, idx)
                            }
                        )
                        // Cancel uses the same dismissDialog path as the handle bar and the
                        // dialog's own dismiss request, so every close plays the slide-out.
                        Spacer(Modifier.height(10.dp))
                        // Cancel Button
                        TimeLimitCancelButton(
                            primaryColor = primaryColor,
                            isBP = isBP,
                            label = stringResource(R.string.cancel),
                            testButtonId = stringResource(R.string.cancel_txt),
                            onClick = {
                                dismissDialog(visible, coroutineScope, onDismiss)
                            }
                        )


                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }

            }
        }

    }
}

// Starts the exit animation and calls onDismiss once it has finished.
private fun dismissDialog(
    visibleState: MutableTransitionState<Boolean>,
    coroutineScope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Setting the target to false starts AnimatedVisibility's exit slide right away; the dialog
    // window is still shown until onDismiss leads to its removal.
    visibleState.targetState = false
    coroutineScope.launch {
        // Waiting the full tween length keeps onDismiss from removing the dialog mid-slide. Each
        // call launches its own coroutine, so two quick dismiss taps lead to two onDismiss calls.
        delay(animationDuration)
        onDismiss()
    }
}

/**
 * Parses apiTime with inputFormat and re-renders it with outputFormat, returning "" when parsing
 * fails. The ParseException for bad or empty input is caught, and a null parse result is turned
 * into "" by orEmpty. For example, "0905" with HHmm into "HH:mm aa" gives 09:05 with the locale's
 * AM marker.
 */
fun reformatTime(
    inputFormat: SimpleDateFormat,
    outputFormat: SimpleDateFormat,
    apiTime: String
): String {
    return try {
        inputFormat.parse(apiTime)?.let(outputFormat::format).orEmpty()
    } catch (e: Exception) {
        ""
    }
}

@Preview(showBackground = true)
@Composable
fun AddTimeBottomSheetPreview() {
    // The formats are built without an explicit locale, so the AM/PM marker in the preview follows
    // the device's default locale.
    val apiTimeFormat = SimpleDateFormat("HHmm")
    val displayTimeFormat = SimpleDateFormat("HH:mm aa")
    // The lambda parameters are typed as nullable, which still matches the non-null types of the
    // callback because a String? parameter accepts String.
    AddTimeBottomSheet(
        startTimeApi = "1234",
        endTimeApi = "2002",
        is24HourFormat = true,
        idx = 1,
        primaryColor = colorResource(R.color.error_text_color),
        apiTimeFormat = apiTimeFormat,
        displayTimeFormat = displayTimeFormat,
        addTimeText = "Add Time",
        onAddTimeLimit = { _: String?, _: String?, _: Int? -> },
        onDismiss = { }
    )
}
