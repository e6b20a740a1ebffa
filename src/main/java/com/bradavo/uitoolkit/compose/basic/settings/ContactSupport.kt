/*
 * Shows the contact-support page title and its contact entries; a tap on an entry's value hands
 * that value to another app through an implicit intent. ContactType picks both the URI scheme and
 * the intent action for the tap. The context is read during composition, so the click handler can
 * start the activity later.
 */
package com.bradavo.uitoolkit.compose.basic.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** What a support contact is, and so which app a tap on it opens. */
enum class ContactType { PHONE, EMAIL, WEB, BILLING }

/** The page's title; testTag is its test tag (fontFamily is unused: the toolkit font is used). */
@Composable
fun ContactSupportHeader(supportLinkText: String, fontFamily: String = "", testTag: String = "", onClickLink: () -> Unit = {}) {
    // The padding sits outside clickable, so only the text itself, not its margin, responds to
    // taps.
    Text(
        supportLinkText,
        Modifier.padding(horizontal = 18.dp, vertical = 8.dp).clickable(onClick = onClickLink).testTag(testTag),
        style = TextStyle(color = Color.Black, fontSize = 28.sp, fontWeight = FontWeight.W300, fontFamily = openSans)
    )
}

/**
 * One support contact: a tap on subTitle opens the dialer (PHONE), a mail app (EMAIL) or the
 * browser (WEB, BILLING). testTag is the value's test tag.
 */
@Composable
fun ContactSupportText(primaryColor: Color, title: String, subTitle: String, type: ContactType, testTag: String = "") {
    // Read during composition and captured by the click lambda below, which runs outside
    // composition and so cannot read LocalContext itself.
    val context = LocalContext.current
    Column(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 10.dp)) {
        Text(title, style = TextStyle(color = colorResource(R.color.black_500), fontSize = 13.sp, fontFamily = openSans))
        Text(
            subTitle,
            Modifier.clickable {
                val uri = when (type) {
                    ContactType.PHONE -> Uri.parse("tel:$subTitle")
                    ContactType.EMAIL -> Uri.parse("mailto:$subTitle")
                    // a bare host ("help.example") still opens in the browser
                    ContactType.WEB, ContactType.BILLING ->
                        Uri.parse(if (subTitle.contains("://")) subTitle else "https://$subTitle")
                }
                val action = when (type) {
                    // ACTION_DIAL opens the dialer with the number filled in but places no call.
                    // ACTION_SENDTO with a mailto URI is offered only to mail apps.
                    ContactType.PHONE -> Intent.ACTION_DIAL
                    ContactType.EMAIL -> Intent.ACTION_SENDTO
                    else -> Intent.ACTION_VIEW
                }
                // No app for it on the device: the tap does nothing rather than close the app.
                try { context.startActivity(Intent(action, uri)) } catch (e: ActivityNotFoundException) { }
            }.testTag(testTag),
            style = TextStyle(color = primaryColor, fontSize = 16.sp, fontWeight = FontWeight.W500, fontFamily = openSans)
        )
    }
}

@Preview(showBackground = true)
@Composable
fun ContactSupportTextPreview() {
    Column {
        ContactSupportHeader("Contact support")
        ContactSupportText(Color.Blue, "Phone", "+1 555 0100", ContactType.PHONE)
    }
}
