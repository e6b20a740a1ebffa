/*
 * Lays out settings-screen rows: a navigation row with an arrow and divider, a row with a switch,
 * and an alert row that toggles as a whole. They share one text style, rowText, and hold no state.
 * Each switch shows the checked value it is given and reports taps to callbacks, so it changes
 * only when the caller passes the new value back.
 */
package com.bradavo.uitoolkit.compose.basic.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * A composable getter, because colorResource may only run inside composition. The style is built
 * anew on every read, and callers vary it with copy, such as W600 for a title or 13 sp grey for a
 * message.
 */
private val rowText @Composable get() =
    TextStyle(color = colorResource(R.color.black_600), fontSize = 16.sp, fontWeight = FontWeight.W400, fontFamily = openSans)

/** One settings row: its title and an arrow; message is the row's test tag. */
@Composable
fun SettingScreenLayouts(title: String, message: String = "", onClick: () -> Unit = {}) {
    // The click and the test tag cover the whole column, divider included, so there is no
    // untappable margin.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).testTag(message)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), style = rowText)
            // A null content description marks the arrow as decorative, leaving the title to speak
            // for the row.
            Icon(painterResource(R.drawable.toolkit_card_arrow), null, Modifier.size(14.dp), tint = colorResource(R.color.black_500))
        }
        HorizontalDivider(color = colorResource(R.color.light_grey))
    }
}

/**
 * A row with a switch. With isTitleVisible the title shows above and message beside the switch;
 * otherwise the title sits beside it. description is the switch's test tag.
 */
@Composable
fun PasscodeSwitchLayout(
    title: String,
    message: String = "",
    isTitleVisible: Boolean = false,
    description: String = "",
    isChecked: Boolean = false,
    switchCheckedOnClick: () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {}
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 8.dp)) {
        if (isTitleVisible) Text(title, style = rowText.copy(fontWeight = FontWeight.W600))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With isTitleVisible, the title moves above in W600 and message takes its place
            // beside the switch. Without it, message is not shown at all.
            Text(if (isTitleVisible) message else title, Modifier.weight(1f), style = rowText)
            // Only the switch takes taps, not the texts. A tap calls switchCheckedOnClick first
            // and then onCheckedChange with the new value, so a caller may use either callback or
            // both.
            SwitchForPasscode(isChecked, { switchCheckedOnClick(); onCheckedChange(it) }, description)
        }
    }
}

/** The toolkit's switch: shows enableSwitch and reports a tap; contentDescription is its test tag. */
@Composable
fun SwitchForPasscode(enableSwitch: Boolean, onSwitchStatusChange: (Boolean) -> Unit = {}, contentDescription: String = "") {
    // No colours are set here, so the switch follows the Material theme's defaults.
    Switch(checked = enableSwitch, onCheckedChange = onSwitchStatusChange, modifier = Modifier.testTag(contentDescription))
}

/**
 * One alert type: the whole row toggles (when isEnabled). showMessage adds message under the
 * title; contentDescription is the row's test tag.
 */
@Composable
fun NotificationsList(
    title: String?,
    contentDescription: String = "",
    isChecked: Boolean = false,
    isEnabled: Boolean = true,
    onToggle: () -> Unit = {},
    showMessage: Boolean = false,
    message: String = ""
) {
    // toggleable makes the whole row one switch for taps and accessibility. onToggle receives no
    // value, so the caller flips isChecked itself. With isEnabled false, the row ignores taps and
    // the switch draws as disabled.
    Row(
        Modifier.fillMaxWidth()
            .toggleable(value = isChecked, enabled = isEnabled, role = Role.Switch) { onToggle() }
            .padding(horizontal = 18.dp, vertical = 10.dp)
            .testTag(contentDescription),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            // A null title shows as empty text.
            Text(title.orEmpty(), style = rowText)
            if (showMessage) Text(message, style = rowText.copy(fontSize = 13.sp, color = colorResource(R.color.black_500)))
        }
        // The row takes the tap, so the switch only shows the state.
        Switch(checked = isChecked, onCheckedChange = null, enabled = isEnabled)
    }
}

@Preview(showBackground = true)
@Composable
fun SettingScreenLayoutsPreview() {
    Column {
        SettingScreenLayouts("Account & admins", "account")
        PasscodeSwitchLayout("Biometric log-in", "Use your fingerprint", true, "bio", true)
        NotificationsList("Speed test alerts", "alerts", true)
    }
}
