/*
 * Provides the pieces a device reboot dialog is assembled from: a title, a description, cancel and
 * reboot buttons, a progress spinner, the text shown after the reboot starts with its Done action,
 * a support line, and a close mark. None of the parts keeps state. The caller decides which stage
 * the dialog is in: it passes isRebootCompleted to the title and chooses between the buttons and
 * the after-reboot text. Taps are handed back through the onClose, cancel, onReboot and onDone
 * callbacks. Most parts take a Modifier that is applied before their own padding, so the dialog
 * places them and each part spaces itself.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork.alerts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.basic.AlertConfirmButton
import com.bradavo.uitoolkit.compose.basic.PopUpCancelBtn
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** Test tags of the reboot dialog's parts. */
object TestTag {
    /**
     * Declared const, so tests can use the tags as compile-time strings.
     */
    const val rebootDeviceDoneImageTag = "reboot_image"
    const val rebootDeviceCancelTag = "reboot_cancel"
    const val rebootDeviceDoneTag = "reboot_confirm"
}

/** The text styles the reboot dialog draws with. */
object BbSpecTheme {
    /**
     * The nested object is named in lower case, so the style reads as
     * BbSpecTheme.typography.body01 at the call site.
     */
    object typography {
        /**
         * Built once when the object is first used, outside composition. That is why its colour is
         * a fixed Color.Black rather than a colour resource.
         */
        val body01 = TextStyle(color = Color.Black, fontSize = 18.sp, fontWeight = FontWeight.W600, fontFamily = openSans)
    }
}

/** Names the dialog's pane, so accessibility services announce it as one window. */
fun SemanticsPropertyReceiver.dialogSemantics() {
    // An extension on the semantics receiver, meant to be called inside Modifier.semantics { }.
    // The pane title is this fixed string.
    paneTitle = "reboot_dialog"
}

/** The round close mark in the dialog's top corner. */
@Composable
fun RebootCloseDialog(onClose: () -> Unit, modifier: Modifier = Modifier) {
    // clickable comes before padding, so the 12dp padding lies inside the tap area and makes the
    // target larger than the glyph.
    Box(modifier.clickable { onClose() }.padding(12.dp), contentAlignment = Alignment.Center) {
        Text("✕", fontSize = 18.sp, color = colorResource(R.color.black_600))
    }
}

/** Where to get help when a reboot does not bring the equipment back. */
@Composable
fun ApiError(modifier: Modifier = Modifier, closeDialog: () -> Unit, isBP: Boolean, email: String, supportPhoneNumber: String) {
    // The two arguments fill the string's placeholders in order, email first. isBP chooses plain
    // black text over the lighter black_500.
    Text(
        text = stringResource(R.string.reboot_support, email, supportPhoneNumber),
        modifier = modifier.padding(horizontal = 16.dp),
        style = TextStyle(color = if (isBP) Color.Black else colorResource(R.color.black_500), fontSize = 12.sp, fontFamily = openSans),
        textAlign = TextAlign.Center
    )
}

/** The dialog's title: the question before the reboot, the news after it. */
@Composable
fun RebootDeviceText(
    modifier: Modifier = Modifier,
    equipmentName: String,
    titleTestId: String,
    textStyle: TextStyle,
    textAlign: TextAlign,
    isRebootCompleted: Boolean
) {
    // Both strings take equipmentName as their argument. With isRebootCompleted false and "Living
    // room router", the title is reboot_question filled with that name. Once the reboot has
    // started, the same call shows reboot_started_title instead.
    Text(
        text = stringResource(if (isRebootCompleted) R.string.reboot_started_title else R.string.reboot_question, equipmentName),
        modifier = modifier.padding(horizontal = 16.dp).testTag(titleTestId),
        style = textStyle,
        textAlign = textAlign
    )
}

/**
 * The explanation under the title before the reboot is confirmed, centred and in black_600.
 */
@Composable
fun RebootDialogDescription(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(R.string.reboot_description),
        modifier = modifier.padding(horizontal = 16.dp),
        style = TextStyle(color = colorResource(R.color.black_600), fontSize = 15.sp, fontFamily = openSans),
        textAlign = TextAlign.Center
    )
}

/** Shown once the reboot is under way; Done closes the dialog. */
@Composable
fun RebootDeviceDownText(modifier: Modifier = Modifier, onDone: () -> Unit) {
    // Children are centred, so the Done action sits under the middle of the text.
    Column(modifier.padding(horizontal = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(R.string.reboot_started_description),
            style = TextStyle(color = colorResource(R.color.black_600), fontSize = 15.sp, fontFamily = openSans),
            textAlign = TextAlign.Center
        )
        // The 8dp padding comes after clickable, so the tap area reaches beyond the word itself.
        Text(
            text = stringResource(R.string.reboot_done),
            modifier = Modifier.clickable { onDone() }.padding(8.dp),
            style = TextStyle(color = colorResource(R.color.primary), fontSize = 15.sp, fontFamily = openSans)
        )
    }
}

/**
 * The button shown beside Reboot that dismisses the dialog by calling cancel.
 */
@Composable
fun RebootDeviceCancel(modifier: Modifier = Modifier, cancel: () -> Unit) {
    // The Box carries the caller's modifier, such as a weight or an alignment, so the button can
    // be placed without being given a modifier itself.
    Box(modifier) {
        PopUpCancelBtn(label = stringResource(R.string.cancel), cancelBtnTestId = "", onClick = cancel)
    }
}

/**
 * The confirm button. primaryColor sets its colour and onReboot gets the tap; the Box carries the
 * caller's modifier as in RebootDeviceCancel.
 */
@Composable
fun RebootDeviceDone(modifier: Modifier = Modifier, primaryColor: Color, onReboot: () -> Unit) {
    Box(modifier) {
        AlertConfirmButton(testId = "", label = stringResource(R.string.reboot), primaryColor = primaryColor, onClick = onReboot)
    }
}

/** The small spinner a confirm button shows while its request runs. */
@Composable
fun RebootProgress() {
    // Has no progress value, so it spins until it is removed. It is white at 18dp so it fits on a
    // filled button.
    CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
}

@Preview(showBackground = true)
@Composable
fun RebootDialogPartsPreview() {
    // Shows the state before the reboot: the title as a question, the description and the confirm
    // button.
    Column {
        RebootDeviceText(Modifier, "Living room router", "", BbSpecTheme.typography.body01, TextAlign.Center, false)
        RebootDialogDescription()
        RebootDeviceDone(primaryColor = colorResource(R.color.primary), onReboot = {})
    }
}
