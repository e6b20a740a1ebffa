/*
 * Provides the building blocks of the router set-up pages: paragraph text, device ID fields with a
 * scan icon, a model picker, a picture card, a dismissible notice and status light rows. The two
 * public device field functions differ only in how read-only is named, and both delegate to one
 * private field. The model picker keeps its own open or closed state; every value and pick goes
 * back through callbacks, and the caller owns the selection. SystemLightWithText reuses
 * NormalTextComponent, so troubleshooting text matches the body text.
 */
package com.bradavo.uitoolkit.compose.basic.onboard

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

// The controls of the router set-up pages (home package): texts, device fields, the model picker,
// the page picture, the Wi-Fi page's notice and the troubleshooting lights.

/** A paragraph of the set-up pages. */
@Composable
fun NormalTextComponent(value: String, color: Color = colorResource(R.color.black_600)) {
    // The colour is a parameter with a resource default, so callers can recolour a paragraph.
    // Size, weight and font are fixed.
    Text(text = value, style = TextStyle(color = color, fontSize = 15.sp, fontWeight = FontWeight.W400, fontFamily = openSans))
}

/**
 * A device field (MAC, serial, FSAN) with a scan icon: the icon's tap lets the caller read the value
 * from a code. setTextBox = false shows the value without taking input.
 */
@Composable
fun DeviceInputFields(
    label: String,
    setTextBox: Boolean = true,
    textFields: String,
    imgVector: ImageVector? = null,
    onImageClick: () -> Unit = {},
    onChange: (String) -> Unit = {}
) = DeviceField(label, readOnly = !setTextBox, textFields, imgVector, onImageClick, onChange)

/** The same field as DeviceInputFields, named by whether it is read-only. */
@Composable
fun DeviceInputFields2(
    label: String,
    setReadOnly: Boolean = false,
    textValue: String,
    imgVector: ImageVector? = null,
    onImageClick: () -> Unit = {},
    onChange: (String) -> Unit = {}
) = DeviceField(label, setReadOnly, textValue, imgVector, onImageClick, onChange)

/**
 * Both public wrappers end here. DeviceInputFields(setTextBox = false) and
 * DeviceInputFields2(setReadOnly = true) both give readOnly = true. A read-only field still shows
 * its value, and its scan icon stays tappable.
 */
@Composable
private fun DeviceField(
    label: String,
    readOnly: Boolean,
    value: String,
    imgVector: ImageVector?,
    onImageClick: () -> Unit,
    onChange: (String) -> Unit
) {
    // The label is also the field's test tag, so each field is found by what it asks for.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        readOnly = readOnly,
        singleLine = true,
        label = { Text(label, fontFamily = openSans) },
        textStyle = TextStyle(color = Color.Black, fontSize = 16.sp, fontFamily = openSans),
        trailingIcon = {
            val painter: Painter = imgVector?.let { rememberVectorPainter(it) } ?: painterResource(R.drawable.onboard_scan_icon)
            Icon(
                painter = painter,
                contentDescription = stringResource(R.string.onboard_scan_field) + " " + label,
                tint = Color.Unspecified,
                modifier = Modifier.size(22.dp).clickable { onImageClick() }
            )
        },
        modifier = Modifier.fillMaxWidth().testTag(label)
    )
}

/** The model picker: the selected name, tapping opens the list of model names. */
@Composable
fun DeviceModelDropdown(
    label: String,
    selected: String,
    onItemSelected: (String) -> Unit,
    contentDescription: String = "",
    items: List<String>
) {
    // Open or closed is local state. The selection itself is not kept here, so selected must be
    // updated by the caller for a pick to show.
    var expanded by remember { mutableStateOf(false) }
    // The label is drawn as separate text above the box, not as a floating text field label.
    Column(Modifier.fillMaxWidth()) {
        Text(label, style = TextStyle(color = colorResource(R.color.black_500), fontSize = 14.sp, fontFamily = openSans))
        // The order is border, then semantics, then clickable, then the inner 16dp padding. The
        // whole bordered box is the tap target, and the padding only spaces the text. An empty
        // contentDescription falls back to the label, so the box is never announced with a blank
        // name.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(top = 4.dp)
                .border(1.dp, colorResource(R.color.black_500), RoundedCornerShape(4.dp))
                .semantics { this.contentDescription = contentDescription.ifEmpty { label } }
                .clickable { expanded = true }
                .padding(16.dp)
        ) {
            // Shows whatever string the caller passes, even one that is not in items.
            Text(selected, style = TextStyle(color = Color.Black, fontSize = 16.sp, fontFamily = openSans))
            // Placed inside the Box, so the menu opens anchored to it. It closes on outside taps
            // via onDismissRequest.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Every name becomes an item. A pick closes the menu first and then reports the
                // name.
                items.forEach { name ->
                    DropdownMenuItem(text = { Text(name) }, onClick = {
                        expanded = false
                        onItemSelected(name)
                    })
                }
            }
        }
    }
}

/** A picture of the device or the step, on a rounded card. */
@Composable
fun CardImageComponent(modifier: Modifier = Modifier, @DrawableRes imgRes: Int) {
    // The card's size comes from the caller's modifier, and the image fills it.
    Card(modifier = modifier, shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
        // Fit shows the whole picture with its aspect ratio kept, leaving white margins instead of
        // cropping. A null description marks it as decorative.
        Image(painterResource(imgRes), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
    }
}

/** The Wi-Fi page's notice for a replaced router; its × dismisses it. */
@Composable
fun SetWifiAlertView(onDismiss: () -> Unit = {}) {
    // The grey rounded background is drawn before the padding, so the padding is inside the
    // coloured area.
    Row(
        Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.light_grey), RoundedCornerShape(8.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The weight gives the notice all the width the × leaves, so long text wraps instead of
        // pushing the × off screen.
        Text(
            stringResource(R.string.onboard_replacing_router_info),
            modifier = Modifier.weight(1f),
            style = TextStyle(color = Color.Black, fontSize = 14.sp, fontFamily = openSans)
        )
        // The × gets the fixed description "close" for screen readers, and a tap calls onDismiss.
        // The caller has to stop showing the notice.
        Text(
            "×",
            modifier = Modifier
                .padding(start = 8.dp)
                .semantics { contentDescription = "close" }
                .clickable { onDismiss() },
            fontSize = 20.sp
        )
    }
}

/** One status light of the troubleshooting popup: a dot in its colour and what it means. */
@Composable
fun SystemLightWithText(text: String, color: Color) {
    // The dot and the text are centred vertically, so a two-line meaning keeps the dot at its
    // middle.
    Row(Modifier.fillMaxWidth().padding(horizontal = 15.dp), verticalAlignment = Alignment.CenterVertically) {
        // A 14dp dot filled with the light's colour through a circle clip of the background.
        Box(Modifier.size(14.dp).background(color, CircleShape))
        Spacer(Modifier.width(12.dp))
        // Uses the same paragraph style as the other set-up texts, in black_600.
        NormalTextComponent(text, colorResource(R.color.black_600))
    }
}

/**
 * Stacks one of each control with sample values. The fields' and picker's callbacks do nothing.
 */
@Preview(showBackground = true)
@Composable
fun OnboardControlsPreview() {
    Column(Modifier.padding(16.dp)) {
        NormalTextComponent("Step 1 of 6")
        DeviceModelDropdown("Model", "Home router 6100", {}, "", listOf("Home router 6100"))
        DeviceInputFields("MAC address", true, "02:00:00:00:00:10")
        DeviceInputFields2("Serial number", false, "")
        SystemLightWithText("Green: the router is online.", Color.Green)
        SetWifiAlertView()
    }
}
