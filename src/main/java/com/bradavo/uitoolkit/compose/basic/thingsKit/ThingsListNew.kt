/*
 * Draws one row of the things list from a ThingsListItemModel. It shows an online dot, the name,
 * and a status line joined from whichever of person and place are set. An optional arrow marks
 * rows for isBradavoDevice. Tapping anywhere on the row calls onClick, whichever kind of device it
 * is.
 */
package com.bradavo.uitoolkit.compose.basic.thingsKit

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.ThingsListItemModel
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * One thing of the things list: a green or grey dot for online or offline, its name, and who and
 * where it is. label tags the row. On Bradavo routers an arrow says the row opens the thing.
 */
@Composable
fun ThingsListNew(item: ThingsListItemModel, label: String = "", isBradavoDevice: Boolean = true, onClick: () -> Unit = {}) {
    // clickable comes before padding, so the padded area also takes taps. With the default label
    // the row carries an empty test tag.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(label)
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An 8 dp circle whose fill depends only on isOnline. The offline fill comes from the
        // light_grey resource.
        Box(
            modifier = Modifier
                .size(8.dp)
                .background(if (item.isOnline) Color(0xFF2E7D32) else colorResource(R.color.light_grey), CircleShape)
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left after the dot and the arrow, so the
        // arrow stays at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = item.name, color = Color.Black, fontSize = 15.sp, fontFamily = openSans)
            // listOfNotNull drops a null personName or place before joining. An online thing with
            // no person and place "Office" gives the online text, then " · Office". With both
            // null, only the online or offline text shows.
            Text(
                text = listOfNotNull(
                    stringResource(if (item.isOnline) R.string.toolkit_online else R.string.toolkit_offline),
                    item.personName, item.place
                ).joinToString(" · "),
                color = colorResource(R.color.black_500),
                fontSize = 12.sp,
                fontFamily = openSans
            )
        }
        // Without the arrow the row is still clickable and still calls onClick.
        if (isBradavoDevice) {
            Icon(
                painter = painterResource(R.drawable.toolkit_card_arrow),
                contentDescription = null,
                tint = colorResource(R.color.black_500),
                modifier = Modifier.size(14.dp)
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun ThingsListNewPreview() {
    // This preview model sets isOnline, so the dot and status text show the online state.
    ThingsListNew(ThingsListItemModel(name = "Anna's phone", personName = "Anna", place = "Living room", isOnline = true))
}
