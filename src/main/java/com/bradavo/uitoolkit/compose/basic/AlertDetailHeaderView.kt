/*
 * Renders the top of an alert's detail page from an AlertDetailModel and labels passed in by the
 * caller. The picture sits in a row beside a column holding type and title; target and version
 * follow below, and an optional promo row comes last. LabelledLine draws each labelled pair and
 * leaves itself out when the value is empty, so missing data leaves no gap. The promo row appears
 * only when there is promo text, and is tappable, underlined and arrowed only when it also has a
 * link.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.AlertDetailModel
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import com.bradavo.uitoolkit.compose.uiThemes.primary

/**
 * The head of an alert's detail: its picture beside its type and sub type (the title), then
 * target and version, each under its label (a line without a value is left out), and the promo
 * text, which calls onPromoClick with the promo's link when it has one.
 */
@Composable
fun AlertDetailHeaderView(
    primaryColor: Color = primary,
    alert: AlertDetailModel,
    onPromoClick: (String) -> Unit = {},
    typeTxt: String = "",
    typeImgDesc: String = "",
    subTypeTxt: String = "",
    targetNamePrefix: String = "",
    versionPrefix: String = "",
    promoTxt: String = "",
    promoImgDesc: String = ""
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An image id of 0 means no picture: the image and its 12dp gap are both left out, so
            // the text column starts at the edge.
            if (alert.alertImage != 0) {
                Image(painterResource(alert.alertImage), contentDescription = typeImgDesc, modifier = Modifier.size(40.dp))
                Spacer(modifier = Modifier.width(12.dp))
            }
            // LabelledLine draws into this column, so type and title stack; when both are empty
            // the row holds only the picture.
            Column {
                LabelledLine(typeTxt, alert.alertType)
                LabelledLine(subTypeTxt, alert.alertTitle)
            }
        }
        // These lines sit outside the row, so they span the full width under the picture.
        LabelledLine(targetNamePrefix, alert.targetName)
        LabelledLine(versionPrefix, alert.versionNum)
        if (alert.promoText.isNotEmpty()) {
            // Read once, so the click, the underline and the arrow all follow the same value.
            val link = alert.promoLink
            // Without a link the row is still shown, but clickable is disabled, so a tap does
            // nothing and onPromoClick is never called with an empty string.
            Row(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .clickable(enabled = link.isNotEmpty()) { onPromoClick(link) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text(text = promoTxt, color = colorResource(R.color.black_500), fontSize = 13.sp, fontFamily = openSans)
                    Text(
                        text = alert.promoText,
                        color = primaryColor,
                        fontSize = 15.sp,
                        fontFamily = openSans,
                        textDecoration = if (link.isNotEmpty()) TextDecoration.Underline else null
                    )
                }
                // The arrow is described by promoImgDesc, the only place that parameter is used.
                if (link.isNotEmpty()) {
                    Icon(
                        painter = painterResource(R.drawable.toolkit_card_arrow),
                        contentDescription = promoImgDesc,
                        tint = primaryColor,
                        modifier = Modifier.padding(start = 8.dp).size(16.dp)
                    )
                }
            }
        }
    }
}

/**
 * Has no layout of its own: label and value stack only because every caller is a Column.
 */
@Composable
private fun LabelledLine(label: String, value: String) {
    // Returning before the spacer means a hidden line also drops its 12dp gap.
    if (value.isEmpty()) return
    Spacer(modifier = Modifier.height(12.dp))
    Text(text = label, color = colorResource(R.color.black_500), fontSize = 13.sp, fontFamily = openSans)
    Text(text = value, color = Color.Black, fontSize = 15.sp, fontFamily = openSans)
}

/**
 * Uses sample values and labels; typeImgDesc and promoImgDesc stay empty.
 */
@Preview(showBackground = true)
@Composable
fun AlertDetailHeaderViewPreview() {
    AlertDetailHeaderView(
        alert = AlertDetailModel(R.drawable.wifi_connect_icon, "Router updated", "Firmware", "Updated to 2.4.1.", "2.4.1", "What's new", "https://home.example/"),
        typeTxt = "Type", subTypeTxt = "Sub type", targetNamePrefix = "Details", versionPrefix = "Version", promoTxt = "Learn more"
    )
}
