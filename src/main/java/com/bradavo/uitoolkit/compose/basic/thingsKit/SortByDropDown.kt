/*
 * Shows the current grouping as a "Sort by" label that opens a menu of the four sortOptions and
 * reports the tapped option's index to the caller. The chosen index lives in this composable's own
 * remembered state. The label therefore follows taps, but a caller cannot set it from outside. A
 * caller that regroups its list has to keep its own copy of the index, updated through
 * onOptionSelected.
 */
package com.bradavo.uitoolkit.compose.basic.thingsKit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** The grouping choices, in the order of the index that onOptionSelected reports. */
private val sortOptions = listOf(R.string.toolkit_sort_all, R.string.toolkit_sort_type, R.string.toolkit_sort_people, R.string.toolkit_sort_places)

/** "Sort by: …" with a dropdown of all / type / people / places; reports the index picked. */
@Composable
fun SortByDropDown(onOptionSelected: (Int) -> Unit = {}) {
    // The menu starts closed. A tap on the label row opens it, and a pick or onDismissRequest
    // closes it.
    var expanded by remember { mutableStateOf(false) }
    // Starts at 0, the first sortOptions entry, so the label shows the first choice until the user
    // picks another. The value is lost when this composable leaves composition.
    var selected by remember { mutableIntStateOf(0) }
    // The Box is the common parent of the label row and the menu, so DropdownMenu anchors to the
    // label.
    Box(modifier = Modifier.padding(horizontal = 8.dp)) {
        Row(
            modifier = Modifier.testTag("things_sort_by").clickable { expanded = true }.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // toolkit_sort_by is a format string filled with the chosen option's text. For
            // example, selected = 2 fills it with the text of toolkit_sort_people.
            Text(
                text = stringResource(R.string.toolkit_sort_by, stringResource(sortOptions[selected])),
                color = colorResource(R.color.black_600),
                fontSize = 14.sp,
                fontFamily = openSans
            )
            Icon(
                painter = painterResource(R.drawable.v5_down_arrow),
                contentDescription = null,
                tint = colorResource(R.color.black_600),
                modifier = Modifier.padding(start = 4.dp).size(12.dp)
            )
        }
        // Closing runs on outside taps and Back through onDismissRequest, and on a pick through
        // the item's onClick; `selected` changes only on a pick.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The item's index is its position in sortOptions, and the "things_sort_option_$index"
            // tag uses the same number, so the tag, the label and the reported value all agree.
            // The onClick order is: close the menu, move the label, then tell the caller.
            sortOptions.forEachIndexed { index, option ->
                DropdownMenuItem(
                    text = { Text(stringResource(option), fontFamily = openSans) },
                    modifier = Modifier.testTag("things_sort_option_$index"),
                    onClick = {
                        expanded = false
                        selected = index
                        onOptionSelected(index)
                    }
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun SortByDropDownPreview() {
    // The trailing lambda fills onOptionSelected, so picks in the preview are ignored.
    SortByDropDown {}
}
