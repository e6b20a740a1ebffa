/*
 * Handles a selection toggle for one row. It replaces the shared list with a copy whose entry at
 * index carries the new isSelected flag, then forwards the flag and the captured row model to
 * onPeopleSelection.
 */
package com.bradavo.peopleui.peoplecompose

import androidx.compose.runtime.MutableState
import com.bradavo.uitoolkit.compose.models.ThingsListItemModel

internal class ThingSelectionListener(
    private val onPeopleSelection: (Boolean, ThingsListItemModel) -> Unit,
    private val thing: ThingsListItemModel,
    private val state: MutableState<List<ThingsListItemModel>>,
    private val index: Int
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        // A new list is assigned rather than changed in place, so the MutableState sees a
        // different value and its readers recompose.
        state.value = state.value.toMutableList().apply {
            this[index] = this[index].copy(isSelected = selected)
        }
        onPeopleSelection(selected, thing)
    }
}
