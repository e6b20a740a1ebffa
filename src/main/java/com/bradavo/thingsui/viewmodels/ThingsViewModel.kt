/*
 * Loads the home's devices into a StateFlow and shapes a loaded list for the things tab. groupedBy
 * sorts by lowercase name before grouping, so each group keeps that order, then puts the groups in
 * order with the empty key last. For example, keys "Bob", null and "alice" come out as "Bob",
 * "alice", then "", because uppercase sorts first and null joins the "" group.
 */
package com.bradavo.thingsui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import com.bradavo.thingsui.model.ThingModel
import com.bradavo.uitoolkit.compose.models.ThingsListItemModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The home's devices, for the things tab. */
class ThingsViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = DataRepository(application)

    private val _things = MutableStateFlow<BaseResponse<List<ThingModel>>>(BaseResponse.Idle)
    val things: StateFlow<BaseResponse<List<ThingModel>>> = _things.asStateFlow()

    fun load() {
        viewModelScope.launch {
            // Loading is set before the call so a reload shows progress; the repository's answer,
            // success or failure, then replaces it whole.
            _things.value = BaseResponse.Loading
            _things.value = repository.things()
        }
    }
}

/**
 * The things in groups named by [key], each group and each group's things in alphabetical order;
 * the things without a key come last, under "" (the list calls it unassigned).
 */
fun List<ThingModel>.groupedBy(key: (ThingModel) -> String?): Map<String, List<ThingsListItemModel>> =
    sortedBy { it.name.lowercase() }
        .groupBy { key(it).orEmpty() }
        .toSortedMap(compareBy<String> { it.isEmpty() }.thenBy { it })
        .mapValues { (_, things) -> things.map { it.toItem() } }

/**
 * Some fields are renamed: mac becomes macAddress and online becomes isOnline. type and personId
 * are not carried over.
 */
fun ThingModel.toItem() = ThingsListItemModel(
    id = id, macAddress = mac, name = name, personName = personName, place = place, isOnline = online
)

/** The name shown for a thing's type: "phone" is "Phone". */
fun thingTypeName(type: String) = type.replaceFirstChar { it.uppercase() }
