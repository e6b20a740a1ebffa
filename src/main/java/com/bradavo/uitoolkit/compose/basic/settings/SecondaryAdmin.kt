/*
 * Provides two parts of an admin's detail screen: a small title over its value, and the button
 * that resends an invite, which leaves all its drawing to PopUpCancelBtn.
 */
package com.bradavo.uitoolkit.compose.basic.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.basic.PopUpCancelBtn
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** The outlined button that sends an admin's invite again; contentDescription is its test tag. */
@Composable
fun AdminInviteBtn(primaryColor: Color, isBP: Boolean = false, title: String, contentDescription: String = "", onClick: () -> Unit = {}) {
    // primaryColor and isBP pass through unchanged, so the button matches any other PopUpCancelBtn
    // drawn with the same colour and flag. title becomes its label and contentDescription its test
    // id.
    PopUpCancelBtn(primaryColor = primaryColor, isBP = isBP, label = title, cancelBtnTestId = contentDescription, onClick = onClick)
}

/** One detail of an admin: a small title over its value; contentDescription is the value's tag. */
@Composable
fun SecondaryAdminDetailsText(title: String, value: String?, contentDescription: String = "") {
    Column(Modifier.padding(vertical = 4.dp)) {
        Text(title, style = TextStyle(color = colorResource(R.color.black_500), fontSize = 13.sp, fontFamily = openSans))
        // A null value shows as empty text, so the title still appears on its own. The test tag
        // marks only the value, not the title.
        Text(value.orEmpty(), Modifier.testTag(contentDescription),
            style = TextStyle(color = colorResource(R.color.black_600), fontSize = 16.sp, fontFamily = openSans))
    }
}

@Preview(showBackground = true)
@Composable
fun SecondaryAdminDetailsTextPreview() {
    Column {
        SecondaryAdminDetailsText("Email", "leo@home.example")
        AdminInviteBtn(Color.Blue, false, "Resend invite")
    }
}
