/*
 * Draws the controls above the alerts list and hands every choice back to the caller. The
 * selection lives in the caller's MutableState, which both the checkbox and the action row read
 * and write; only the dropdown's open flag is local. Filters are keyed by type: the label shows
 * the title of the filter whose type matches selectedFilterName, and the menu reports a type, with
 * an added first entry of type "" for allString.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.bradavo.uitoolkit.compose.models.AlertsFilterModel
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import com.bradavo.uitoolkit.compose.uiThemes.primary

/**
 * The bar over the alerts list: a "select all" box (when selectAllAvailable) and the filter
 * dropdown; while all are selected, "mark all as read" (when markAllAsReadAvailable) and
 * "delete all" act on them, and clear the selection. The filter reports the chosen type, "" for
 * allString.
 */
@Composable
fun AlertsFilterAndOptionsBar(
    primaryColor: Color = primary,
    selectedFilterName: String = "",
    selectAllClicked: MutableState<Boolean>,
    filtersList: List<AlertsFilterModel> = emptyList(),
    selectAllAvailable: Boolean = false,
    markAllAsReadAvailable: Boolean = false,
    onMarkAllAsRead: () -> Unit = {},
    onDeleteAll: () -> Unit = {},
    onFilterChanged: (String) -> Unit = {},
    allString: String = ""
) {
    // Local only: the menu closes on dismiss or after a choice, and starts closed again once this
    // bar has left composition.
    var expanded by remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            if (selectAllAvailable) {
                // Writes straight into the caller's state, so the caller sees the change and this
                // bar redraws its action row from it.
                Checkbox(
                    checked = selectAllClicked.value,
                    onCheckedChange = { selectAllClicked.value = it },
                    modifier = Modifier.testTag("alerts_select_all"),
                    colors = CheckboxDefaults.colors(checkedColor = primaryColor)
                )
                BarText(stringResource(R.string.toolkit_select_all), colorResource(R.color.black_600))
            }
            // Takes the spare width, which pushes the filter to the right end even when the
            // checkbox is hidden.
            Spacer(modifier = Modifier.weight(1f))
            // The Box anchors the dropdown to the filter label rather than to the whole bar.
            Box {
                Row(
                    modifier = Modifier.testTag("alerts_filter").clickable { expanded = true }.padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Example: "firmware" with a filter ("firmware", "Firmware") shows Firmware,
                    // while "" or an unknown type matches nothing and shows allString.
                    BarText(filtersList.find { it.type == selectedFilterName }?.title ?: allString, primaryColor)
                    // Decorative, so it has no description.
                    Icon(
                        painter = painterResource(R.drawable.v5_down_arrow),
                        contentDescription = null,
                        tint = primaryColor,
                        modifier = Modifier.padding(start = 4.dp).size(12.dp)
                    )
                }
                // The added entry has type "", so picking it reports "" to onFilterChanged; the
                // menu is closed before the callback runs.
                DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                    (listOf(AlertsFilterModel("", allString)) + filtersList).forEach { filter ->
                        DropdownMenuItem(
                            text = { Text(filter.title, fontFamily = openSans) },
                            onClick = {
                                expanded = false
                                onFilterChanged(filter.type)
                            }
                        )
                    }
                }
            }
        }
        // Needs both flags, so a checked state left over while selectAllAvailable is false shows
        // no actions.
        if (selectAllAvailable && selectAllClicked.value) {
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp), modifier = Modifier.padding(vertical = 6.dp)) {
                if (markAllAsReadAvailable) {
                    // The selection is cleared before the callback, so onMarkAllAsRead runs with
                    // selectAllClicked already false.
                    BarText(stringResource(R.string.toolkit_mark_all_read), primaryColor) {
                        selectAllClicked.value = false
                        onMarkAllAsRead()
                    }
                }
                // Unlike mark all as read, this action shows whenever the selection is on; it also
                // clears the selection first.
                BarText(stringResource(R.string.toolkit_delete_all), colorResource(R.color.danger_500)) {
                    selectAllClicked.value = false
                    onDeleteAll()
                }
            }
        }
    }
}

/**
 * Only a clickable BarText gets a click target and 6dp padding, so plain labels take no extra
 * space.
 */
@Composable
private fun BarText(text: String, color: Color, onClick: (() -> Unit)? = null) {
    Text(
        text = text,
        modifier = if (onClick != null) Modifier.clickable { onClick() }.padding(vertical = 6.dp) else Modifier,
        color = color,
        fontSize = 14.sp,
        fontFamily = openSans
    )
}

/**
 * Starts selected so that the preview shows both actions.
 */
@Preview(showBackground = true)
@Composable
fun AlertsFilterAndOptionsBarPreview() {
    AlertsFilterAndOptionsBar(
        selectAllClicked = remember { mutableStateOf(true) },
        filtersList = listOf(AlertsFilterModel("firmware", "Firmware")),
        selectAllAvailable = true,
        markAllAsReadAvailable = true,
        allString = "All"
    )
}
