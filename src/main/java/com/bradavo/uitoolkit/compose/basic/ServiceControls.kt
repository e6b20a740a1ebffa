/*
 * Gathers small pieces for service settings screens: rules, body text, rows pairing text with a
 * Switch, a label-over-value pair with an optional status dot, and a store badge. Every switch is
 * controlled by the caller: its state comes in as a parameter and taps go out through a callback,
 * so nothing here remembers a toggle. The preview stacks several pieces in one Column to check how
 * they line up.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** The thin rule between list rows. */
@Composable
fun DividerView() {
    // A 1dp light grey rule, as placed between the rows in the preview.
    HorizontalDivider(thickness = 1.dp, color = colorResource(R.color.light_grey))
}

/** Plain body text, 15sp regular, with the page's start inset. */
@Composable
fun StartedText_400_15(text: String) {
    // The padding is part of the Text, so the 16dp start inset and 8dp vertical space travel with
    // the text wherever it is placed.
    Text(
        text, Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        style = TextStyle(color = colorResource(R.color.black_600), fontSize = 15.sp, fontWeight = FontWeight.W400, fontFamily = openSans)
    )
}

/**
 * A heading and caption with a switch beside them. The switch is the caller's: it shows checked
 * and reports taps; descriptionText names it for tests and accessibility.
 */
@Composable
fun TextWithSwitchButton(headerText: String, captionText: String, descriptionText: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The row pads only the end and top, so the heading starts flush with the parent's start edge
    // while the switch keeps 16dp from the end.
    Row(Modifier.fillMaxWidth().padding(end = 16.dp, top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the texts the width left after the switch is measured, so a long
        // heading wraps instead of pushing the switch off the row.
        Column(Modifier.weight(1f)) {
            Text(headerText, style = TextStyle(color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.W600, fontFamily = openSans))
            Text(captionText, style = TextStyle(color = colorResource(R.color.black_500), fontSize = 13.sp, fontFamily = openSans))
        }
        // The switch moves only when the caller recomposes with a new checked value;
        // descriptionText becomes its test tag.
        Switch(checked = checked, onCheckedChange = onCheckedChange, modifier = Modifier.testTag(descriptionText))
    }
}

/** One router of a per-router service, with its switch. */
@Composable
fun RgServiceRowItem(text: String, status: Boolean, onSwitchClick: () -> Unit, toggleContentDescription: String, txtLayerContentDescription: String) {
    // Unlike TextWithSwitchButton, this row pads both sides by 16dp.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text, Modifier.weight(1f).semantics { contentDescription = txtLayerContentDescription },
            style = TextStyle(color = Color.Black, fontSize = 16.sp, fontFamily = openSans)
        )
        // The Switch's new value is dropped, and onSwitchClick gets no argument, so the caller
        // must flip status itself. For example, with status false a tap calls onSwitchClick, and
        // the switch stays off until the caller passes true.
        Switch(checked = status, onCheckedChange = { onSwitchClick() }, modifier = Modifier.testTag(toggleContentDescription))
    }
}

/**
 * A label over its value. valueIcon, when given, is a level ("Low", "Medium", "Good"...) shown
 * as a coloured dot before the value: red for low, green otherwise.
 */
@Composable
fun LabelWithInfo(title: String, value: String, valueIcon: String? = null, testTag: String = "", contentDescription: String = "") {
    Column(Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
        // The test tag goes on the title only; the value carries the content description instead.
        Text(title, Modifier.testTag(testTag), style = TextStyle(color = colorResource(R.color.black_500), fontSize = 13.sp, fontFamily = openSans))
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (valueIcon != null) {
                // The match ignores case, so "low" and "LOW" give the red dot while "Medium" or
                // "Good" give green. A null valueIcon draws no dot at all.
                val low = valueIcon.equals("low", ignoreCase = true)
                Box(
                    Modifier.padding(end = 6.dp).size(10.dp)
                        .background(colorResource(if (low) R.color.danger_500 else R.color.success), CircleShape)
                )
            }
            // this.contentDescription names the semantics property, because the parameter of the
            // same name shadows it inside the lambda.
            Text(
                value, Modifier.semantics { this.contentDescription = contentDescription },
                style = TextStyle(color = Color.Black, fontSize = 16.sp, fontFamily = openSans)
            )
        }
    }
}

/** The store badge that opens the service's own app, with the caption above it. */
@Composable
fun PlayStoreButtonWithCaption(onClick: () -> Unit, contentDescription: String) {
    // The caption text comes from a string resource and sits above the badge, both centred in the
    // padded column.
    Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            androidx.compose.ui.res.stringResource(R.string.get_the_app), Modifier.padding(bottom = 8.dp),
            style = TextStyle(color = colorResource(R.color.black_600), fontSize = 13.sp, fontFamily = openSans)
        )
        // Only the badge image is clickable, not the caption. contentDescription is the image's
        // accessibility label.
        Image(painterResource(R.drawable.v5_play_store), contentDescription, Modifier.height(40.dp).clickable { onClick() })
    }
}

@Preview(showBackground = true)
@Composable
fun ServiceControlsPreview() {
    Column {
        TextWithSwitchButton("Enable service", "Turn the service on or off", "", true) {}
        DividerView()
        RgServiceRowItem("Living room router", false, {}, "", "")
        // "Low" as valueIcon shows the red dot beside the value.
        LabelWithInfo("Battery", "Low", "Low")
    }
}
