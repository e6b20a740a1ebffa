/*
 * Supplies the LazyColumn content for the things list. Each invocation reads the shared list state
 * and emits one ThingsListItem per entry, in list order. Each row gets a ThingSelectionListener
 * holding the same state object and the row's position, so a toggle writes back into the list this
 * reads.
 */
package com.bradavo.peopleui.peoplecompose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.bradavo.uitoolkit.compose.basic.ThingsListItem
import com.bradavo.uitoolkit.compose.models.ThingsListItemModel

internal class ThingsListContent(
    private val state: MutableState<List<ThingsListItemModel>>,
    private val primaryColor: Color,
    private val onPeopleSelection: (Boolean, ThingsListItemModel) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.apply {
            // The list is read once per invocation, so every row and every listener index refers
            // to this same snapshot of the list.
            val localData = state.value
            itemsIndexed(localData) { index, thing ->
                ThingsListItem(
                    thing = thing,
                    primaryColor = primaryColor,
                    onSelectionChange = ThingSelectionListener(onPeopleSelection, thing, state, index)
                )
            }
        }
    }
}
