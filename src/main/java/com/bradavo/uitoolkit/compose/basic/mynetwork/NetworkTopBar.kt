/*
 * Wraps CustomTab in a TabBar that passes its labels, colour, selected index, click callback, isBP
 * and test id straight through. A preview keeps the selected index in remembered state, so picking
 * a tab recomposes it with the new selection.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.tabs.CustomTab

@Composable
fun TabBar(
    primaryColor: Color = colorResource(R.color.primary),
    selectedTabIndex: Int,
    isBP: Boolean = false,
    onTabSelected: (index: Int) -> Unit,
    testTabId: String,
    tabItems: List<String> = emptyList()
) {
    CustomTab(
        items = tabItems,
        primaryColor = primaryColor,
        selectedItemIndex = selectedTabIndex,
        onClick = onTabSelected,
        isBP = isBP,
        testTabId = testTabId
    )
}

@Preview(showBackground = true)
@Composable
fun TabviewPreview() {
    // Starts at index 3, the last of the four labels, so the preview opens on "Usage".
    val selectedTabIndex = remember { mutableStateOf(3) }
    val tabItems = listOf("Networks", "Equipment", "Services", "Usage")

    // Keyed on the remembered state object, which stays the same across recompositions, so the
    // same lambda is reused each time.
    val onTabSelected = remember(selectedTabIndex) {
        { index: Int -> selectedTabIndex.value = index }
    }

    TabBar(
        selectedTabIndex = selectedTabIndex.value,
        tabItems = tabItems,
        isBP = true,
        onTabSelected = onTabSelected,
        testTabId = ""
    )
}
