/*
 * Shows the brightness page: a header with a back action, a title, a label showing the level times
 * ten, and a slider with 11 positions. Three pieces of state work together. level follows the
 * finger, sent remembers the last value handed to sliderChange, and confirmOff opens the
 * off-confirmation sheet. level and sent are rebuilt from brightnessValue whenever the caller
 * passes a new value, so the caller's value replaces any local drag.
 */
package com.bradavo.uitoolkit.compose.basic.led

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.dialog.LedConfirmationBottomDialog
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The LED brightness page: a slider from 0 (lights off) to 10 in whole steps. A level is sent
 * through sliderChange when the finger lifts; turning the lights off asks first
 * (LedConfirmationBottomDialog), and Cancel puts the slider back.
 */
@Composable
fun LedBrightness(
    titleColor: Color,
    title: String = "",
    showAppLogo: Boolean = false,
    headerBackAction: () -> Unit = {},
    brightnessValue: Float,
    sliderChange: (Float) -> Unit
) {
    // This state is keyed on brightnessValue. A new value from the caller resets the slider, while
    // an unchanged key keeps the dragged value across recompositions.
    var level by remember(brightnessValue) { mutableFloatStateOf(brightnessValue) }
    // sent holds the last level handed to sliderChange, or the starting value. Dismissing the off
    // dialog restores the slider to this value, not to brightnessValue. For example, after sending
    // 7, then dragging to 0 and dismissing, the slider returns to 7.
    var sent by remember(brightnessValue) { mutableFloatStateOf(brightnessValue) }
    // This state is not keyed, so an open dialog stays open if brightnessValue changes in the
    // meantime.
    var confirmOff by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(Color.White).systemBarsPadding()) {
        // An empty title falls back to the string resource in the next Text.
        HeaderLayout(showAppLogo = showAppLogo, backImgDesc = stringResource(R.string.header_back_img), onBackClick = headerBackAction)
        Text(
            title.ifEmpty { stringResource(R.string.led_brightness) },
            Modifier.padding(16.dp),
            style = TextStyle(color = titleColor, fontSize = 28.sp, fontWeight = FontWeight.W300, fontFamily = openSans)
        )
        // The level is truncated to an Int and multiplied by ten before formatting, so a level of
        // 6f passes 60.
        Text(
            stringResource(R.string.led_level, level.toInt() * 10),
            Modifier.padding(horizontal = 16.dp),
            style = TextStyle(color = colorResource(R.color.black_600), fontSize = 15.sp, fontFamily = openSans)
        )
        // steps = 9 adds nine stops between the ends, giving the whole values 0 through 10.
        // Nothing is sent while dragging. On release, 0 opens the dialog instead of sending, and
        // any other level is sent even if it equals the last sent value.
        Slider(
            value = level,
            onValueChange = { level = it },
            onValueChangeFinished = {
                if (level == 0f) confirmOff = true else { sent = level; sliderChange(level) }
            },
            valueRange = 0f..10f,
            steps = 9,
            colors = SliderDefaults.colors(thumbColor = titleColor, activeTrackColor = titleColor),
            modifier = Modifier.padding(16.dp).testTag("led_brightness_slider")
        )
    }
    // The sheet is drawn after the Column, outside the page layout, and only while confirmOff is
    // true.
    if (confirmOff) {
        // Both outcomes close the sheet. onDismiss puts the slider back to sent, while
        // onPositiveClick records 0 as sent and then reports 0 to the caller.
        LedConfirmationBottomDialog(
            primaryColor = titleColor,
            onDismiss = { confirmOff = false; level = sent },
            onPositiveClick = { confirmOff = false; sent = 0f; sliderChange(0f) }
        )
    }
}

@Preview(showBackground = true)
@Composable
fun LedBrightnessPreview() {
    // The preview starts at 6f, so the label receives 60.
    LedBrightness(titleColor = colorResource(R.color.primary), brightnessValue = 6f, sliderChange = {})
}
