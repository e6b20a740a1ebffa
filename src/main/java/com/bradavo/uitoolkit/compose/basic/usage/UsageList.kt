/*
 * Builds the usage tab's header and its per-device rows. UsageHeader keeps which of Download (0)
 * or Upload (1) is highlighted and passes each tap to the caller. The caller then sorts or reloads
 * its UsageListItemModel list. UsageListNew draws one row with both raw amounts and a bar sized by
 * downloadPercentage.
 */
package com.bradavo.uitoolkit.compose.basic.usage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.UsageListItemModel
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** The usage tab's date and its Download / Upload choice (0 / 1), reported on each tap. */
@Composable
fun UsageHeader(date: String, onSelectionUpdate: (Int) -> Unit) {
    // The header starts on Download (0). The caller is not told about this starting value and only
    // hears about later taps.
    var selected by remember { mutableIntStateOf(0) }
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(date, style = TextStyle(color = colorResource(R.color.black_500), fontSize = 13.sp, fontFamily = openSans))
        Row {
            // The index is the position in this list, so 0 is download and 1 is upload. A tap sets
            // the highlight and then calls onSelectionUpdate, even when the tapped choice was
            // already selected.
            listOf(R.string.toolkit_download, R.string.toolkit_upload).forEachIndexed { index, label ->
                Text(
                    stringResource(label),
                    Modifier.clickable { selected = index; onSelectionUpdate(index) }.padding(end = 16.dp, top = 8.dp),
                    style = TextStyle(
                        color = if (selected == index) Color.Black else colorResource(R.color.black_500),
                        fontSize = 15.sp, fontWeight = if (selected == index) FontWeight.W700 else FontWeight.W400, fontFamily = openSans
                    )
                )
            }
        }
    }
}

/** One device of the usage list: name, router, amounts and a bar of its download share. */
@Composable
fun UsageListNew(item: UsageListItemModel, userID: String, onItemSelected: () -> Unit) {
    // The whole row, padding included, takes the tap for onItemSelected.
    Column(Modifier.fillMaxWidth().clickable { onItemSelected() }.padding(horizontal = 16.dp, vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(item.name, Modifier.weight(1f), style = TextStyle(color = Color.Black, fontSize = 16.sp, fontFamily = openSans))
            // The Doubles are printed as Kotlin formats them, with no unit or rounding. For
            // example, download 5.0 and upload 1.0 read "↓5.0 ↑1.0".
            Text("↓${item.download} ↑${item.upload}", style = TextStyle(color = colorResource(R.color.black_500), fontSize = 13.sp, fontFamily = openSans))
        }
        Text(item.routerName, style = TextStyle(color = colorResource(R.color.black_500), fontSize = 13.sp, fontFamily = openSans))
        // The bar's width fraction is clamped to [0, 1]. At 0.5 it spans half the row, a value
        // above 1 gives the full width, and a negative value gives zero width, so no bar shows.
        Box(Modifier.fillMaxWidth(item.downloadPercentage.coerceIn(0f, 1f)).height(4.dp).background(colorResource(R.color.primary)))
    }
}

@Preview(showBackground = true)
@Composable
fun UsageListPreview() {
    Column {
        UsageHeader("Today") {}
        UsageListNew(UsageListItemModel(name = "Phone", routerName = "Living room", download = 5.0, upload = 1.0, downloadPercentage = 0.5f), "", {})
    }
}
