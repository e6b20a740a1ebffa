/*
 * Builds the input fields of the network edit form: a name field, a password field with a show or
 * hide toggle, and a security type picker. All three share one horizontal inset and one label
 * style, so they line up when stacked. Each field is controlled by its caller. The caller passes
 * the current text or selection and gets each change back through a callback, and the field shows
 * only what comes back in the next recomposition. The only state the fields keep themselves is UI
 * state: whether the password is visible, and whether the picker's list is open.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.SecurityType
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The grey caption above each field of this form. Its 12dp top padding is the gap between one
 * field and the label of the next.
 */
@Composable
private fun NetworkFieldLabel(label: String) {
    Text(
        text = label,
        modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
        style = TextStyle(color = colorResource(R.color.black_500), fontSize = 14.sp, fontFamily = openSans)
    )
}

/** A labelled one-line text field of the network forms; the caller feeds each change back. */
@Composable
fun NetworkEditTextName(
    label: String,
    value: String,
    contentDescription: String,
    onValueChange: (String) -> Unit
) {
    // The same 16dp side inset is used in all three fields, so their edges line up in one column.
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        NetworkFieldLabel(label)
        // The value is controlled by the caller. If onValueChange does not lead to a new value
        // being passed back in, the typed text never shows. The contentDescription parameter
        // becomes a test tag here, not an accessibility description.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            singleLine = true,
            textStyle = TextStyle(color = Color.Black, fontSize = 16.sp, fontFamily = openSans),
            modifier = Modifier.fillMaxWidth().testTag(contentDescription)
        )
    }
}

/** The Wi-Fi password field: hidden by default, the eye icon shows or hides it. */
@Composable
fun NetworkEditTextPassword(
    label: String,
    value: String,
    fieldDesc: String,
    iconDesc: String,
    onValueChange: (String) -> Unit
) {
    // Visibility is remembered per composition, so the field starts hidden each time it enters the
    // screen. Toggling it changes only how the text is drawn; onValueChange always receives the
    // plain text.
    var visible by remember { mutableStateOf(false) }
    // The icon picks its drawable from the same flag as the transformation, so the eye always
    // matches what the field is showing.
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        NetworkFieldLabel(label)
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            singleLine = true,
            textStyle = TextStyle(color = Color.Black, fontSize = 16.sp, fontFamily = openSans),
            visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = {
                Icon(
                    painter = painterResource(if (visible) R.drawable.v5_pwd_unhide_white_icon else R.drawable.v5_pwd_hide_white_icon),
                    contentDescription = iconDesc,
                    tint = colorResource(R.color.black_600),
                    modifier = Modifier.size(22.dp).clickable { visible = !visible }
                )
            },
            modifier = Modifier.fillMaxWidth().testTag(fieldDesc)
        )
    }
}

/**
 * The security type picker: shows the selected type (its name or stored value) and opens the list
 * of types on tap. A 6 GHz band takes no open network, so "None" is left out when band6Available.
 */
@Composable
fun NetworkSecurityDropdown(
    label: String,
    selected: String,
    contentDescription: String,
    band6Available: Boolean,
    securityUpdated: (SecurityType) -> Unit,
    encryptionDataList: List<SecurityType>
) {
    // Whether the list is open. It is set by the tap overlay and cleared by dismissing the menu or
    // by a pick.
    var expanded by remember { mutableStateOf(false) }
    // Only the list offered is filtered. A "None" type already stored can still be shown, because
    // the lookup on the next line searches the full list.
    val choices = if (band6Available) encryptionDataList.filter { it.name != "None" } else encryptionDataList
    // The selection may arrive as a type's name or as its stored value, and either one is shown as
    // the name. The first match wins. If nothing matches, the raw string is shown as it is, so an
    // unknown value stays visible instead of going blank.
    val shown = encryptionDataList.firstOrNull { it.value == selected || it.name == selected }?.name ?: selected
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        NetworkFieldLabel(label)
        Box {
            OutlinedTextField(
                value = shown,
                onValueChange = {},
                readOnly = true,
                singleLine = true,
                textStyle = TextStyle(color = Color.Black, fontSize = 16.sp, fontFamily = openSans),
                modifier = Modifier.fillMaxWidth()
            )
            // The read-only field would swallow the tap, so a transparent box on top opens the list.
            Box(
                Modifier
                    .matchParentSize()
                    .semantics { this.contentDescription = contentDescription }
                    .clickable { expanded = true }
            )
            // The menu is a child of the Box, so it drops down anchored to the field. A pick
            // closes the menu before handing the whole SecurityType to the caller.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                choices.forEach { type ->
                    DropdownMenuItem(
                        text = { Text(type.name) },
                        onClick = {
                            expanded = false
                            securityUpdated(type)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Renders all three fields with fixed values and no-op callbacks. The picker gets a one-item list
 * whose name and value are equal.
 */
@Preview(showBackground = true)
@Composable
fun NetworkEditFieldsPreview() {
    Column {
        NetworkEditTextName("Network name", "Home", "ssid") {}
        NetworkEditTextPassword("Password", "secret", "pwd", "eye") {}
        NetworkSecurityDropdown("Security", "WPA2", "security", false, {}, listOf(SecurityType("WPA2", "WPA2")))
    }
}
