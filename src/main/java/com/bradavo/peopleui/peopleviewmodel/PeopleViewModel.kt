/*
 * Keeps the home's people and things as flows and runs every change the people screens make. A
 * screen seeds form state with startAdd, startEdit or startBedtime, edits it through the
 * Compose-observed vars, then calls a write. Every write goes through write(), which runs the
 * call, stops on Error, and on success reloads things and then people. A write that closes its
 * screen reports Loading and then Success on saved. The screen must call savedHandled once it has
 * reacted, or the same outcome is still there on the next collection.
 */
package com.bradavo.peopleui.peopleviewmodel

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import com.bradavo.people.PeopleModel
import com.bradavo.peopleui.R
import com.bradavo.thingsui.model.ThingModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The add-person form: the name typed and the picture chosen. */
data class AddPeopleFormState(val name: String = "", val imageUri: String? = "")

/** The edit-person form. */
data class EditFormState(val imageUrl: String? = null, val name: String = "")

/**
 * The home's people and things, and every change the people screens make. A write reloads the
 * people, so each screen shows the cloud's state after it; its outcome is [saved].
 */
class PeopleViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The repository is created from the application once and serves every load and write for the
     * life of this view model.
     */
    private val repository = DataRepository(application)

    /**
     * Stays Idle until load() runs, then holds whatever the last people fetch returned, an Error
     * included.
     */
    private val _people = MutableStateFlow<BaseResponse<PeopleModel.PeopleResponse>>(BaseResponse.Idle)
    val people: StateFlow<BaseResponse<PeopleModel.PeopleResponse>> = _people.asStateFlow()

    /**
     * This is replaced only by a successful fetch, so a failed fetch keeps the previous list.
     */
    private val _things = MutableStateFlow<List<ThingModel>>(emptyList())
    val things: StateFlow<List<ThingModel>> = _things.asStateFlow()

    /** The last write: Success once the cloud took it (the screen then closes), Error to show. */
    private val _saved = MutableStateFlow<BaseResponse<Unit>>(BaseResponse.Idle)
    val saved: StateFlow<BaseResponse<Unit>> = _saved.asStateFlow()

    /**
     * Both forms are Compose state, so a field edit recomposes the form that reads it.
     */
    var addPersonEditState by mutableStateOf(AddPeopleFormState())
    var editFormState by mutableStateOf(EditFormState())

    /** The things ticked on the add form, or kept on the edit form. */
    var selectedThingIds by mutableStateOf(listOf<String>())

    /** The bedtime being edited, with the form (every day or per day) it shows in. */
    var bedtimeDraft by mutableStateOf(listOf<PeopleModel.Day>())
    /**
     * Holds one of the two texts handed to startBedtime, not a flag.
     */
    var timeLimitType by mutableStateOf("")

    /**
     * People are fetched after things. Loading is shown only while nothing is loaded, so a reload
     * keeps the current list on screen until the new result replaces it.
     */
    fun load() {
        viewModelScope.launch {
            if (_people.value !is BaseResponse.Success) _people.value = BaseResponse.Loading
            (repository.things() as? BaseResponse.Success)?.let { _things.value = it.data }
            _people.value = repository.people()
        }
    }

    /**
     * Returns null when people are not loaded, when id is null, or when no person has that id.
     */
    fun person(id: String?): PeopleModel.Person? =
        (_people.value as? BaseResponse.Success)?.data?.people?.find { it.id == id }

    /**
     * selectedThingIds is shared by the add and edit forms, so it must be cleared here, or ticks
     * from an earlier edit would carry over.
     */
    fun startAdd() {
        addPersonEditState = AddPeopleFormState()
        selectedThingIds = emptyList()
    }

    /**
     * The selection starts as the person's current things, and a save sends the whole list, not a
     * change set.
     */
    fun startEdit(person: PeopleModel.Person) {
        editFormState = EditFormState(person.avatarUrl, person.name)
        selectedThingIds = person.thingIds
    }

    /**
     * The draft starts as the person's saved bedtime. everyDay only chooses which of the two texts
     * becomes timeLimitType.
     */
    fun startBedtime(person: PeopleModel.Person, everyDay: Boolean, everyDayText: String, customText: String) {
        bedtimeDraft = person.bedtime
        timeLimitType = if (everyDay) everyDayText else customText
    }

    /**
     * An add removes duplicates, so ticking "a" twice leaves ["a"]. An untick removes the id.
     */
    fun select(thingId: String, selected: Boolean) {
        selectedThingIds = if (selected) (selectedThingIds + thingId).distinct() else selectedThingIds - thingId
    }

    /** An empty name is refused here, before the cloud is asked. */
    fun addPerson() = withName(addPersonEditState.name) {
        // A picture of "" is sent as null, and null stays null. The name arrives already trimmed
        // from withName.
        repository.addPerson(PeopleModel.PersonRequest(name = it, thingIds = selectedThingIds, avatarUrl = addPersonEditState.imageUri?.ifEmpty { null }))
    }

    /**
     * Sends the id, the trimmed name, the whole selection and the image URL as they stand.
     */
    fun editPerson(id: String) = withName(editFormState.name) {
        repository.editPerson(PeopleModel.PersonRequest(id, it, selectedThingIds, editFormState.imageUrl))
    }

    /**
     * A delete closes the screen, so saved goes through Loading and then Success.
     */
    fun deletePerson(id: String) = write { repository.deletePerson(PeopleModel.IdRequest(id)) }

    /**
     * A pause is a switch write. On success it only reloads, and saved changes only on failure.
     */
    fun pause(id: String, paused: Boolean) = write(close = false) { repository.pausePerson(PeopleModel.PauseRequest(id, paused)) }

    /** Sets one period ("HHmm") on the given days of the draft, and turns them on. */
    fun setBedtime(days: IntRange, start: String?, end: String?) {
        // If the draft holds two entries for one day, associateBy keeps the last of them.
        val byDay = bedtimeDraft.associateBy { it.dayOfWeek }
        // The result always holds exactly seven days, 0 to 6 in order, and a day the draft lacked
        // gets a default Day.
        bedtimeDraft = (0..6).map { day ->
            val old = byDay[day] ?: PeopleModel.Day(dayOfWeek = day)
            // A day outside the range keeps its entry unchanged, whether it is on or off.
            if (day !in days) return@map old
            // Only the first period survives, so every edited day ends up with one period.
            val period = old.periods.firstOrNull() ?: PeopleModel.BedTime()
            // A null start or end keeps the old value. setBedtime(0..6, "2100", null) sets a 2100
            // start on every day and keeps each day's end.
            old.copy(enabled = true, periods = listOf(period.copy(startTime = start ?: period.startTime, pauseEndTime = end ?: period.pauseEndTime)))
        }
    }

    fun saveBedtime(id: String) {
        // Any enabled day with a period that lacks a start or an end stops the save before the
        // cloud is asked. Days that are off are not checked.
        if (bedtimeDraft.any { day -> day.enabled && day.periods.any { it.startTime.isEmpty() || it.pauseEndTime.isEmpty() } }) {
            _saved.value = BaseResponse.Error(100, getApplication<Application>().getString(R.string.people_time_required))
            return
        }
        // The whole seven-day draft is sent, and the screen closes on success.
        write { repository.saveBedTime(PeopleModel.BedTimeRequest(id, bedtimeDraft)) }
    }

    /** id "" writes the home's default restrictions. Each switch is saved as it is turned. */
    fun saveRestrictions(id: String, restrictions: PeopleModel.Restrictions) =
        write(close = false) { repository.saveRestrictions(PeopleModel.RestrictionsRequest(id, restrictions)) }

    /**
     * Sends the level and the full list of blocked category ids, and keeps the screen open.
     */
    fun saveContent(id: String, level: String, blocked: List<Int>) =
        write(close = false) { repository.saveContentRestriction(PeopleModel.ContentRequest(id, level, blocked)) }

    /** The outcome has been shown or acted on. */
    fun savedHandled() {
        // Resetting to Idle stops a screen from closing or showing the same error again when it
        // resumes.
        _saved.value = BaseResponse.Idle
    }

    /**
     * isBlank also refuses names made only of spaces. Surrounding spaces are trimmed, so "  Ann "
     * is sent as "Ann".
     */
    private fun withName(name: String, call: suspend (String) -> BaseResponse<*>) {
        if (name.isBlank()) {
            _saved.value = BaseResponse.Error(100, getApplication<Application>().getString(R.string.people_name_required))
            return
        }
        write { call(name.trim()) }
    }

    /** close false: a switch's write, which leaves the screen open and reports only a failure. */
    private fun write(close: Boolean = true, call: suspend () -> BaseResponse<*>) {
        // Only a closing write shows Loading, so a switch write leaves the screen usable.
        viewModelScope.launch {
            if (close) _saved.value = BaseResponse.Loading
            val result = call()
            // An error is published even for close = false, and the reload is skipped, so the
            // lists keep their pre-write state.
            if (result is BaseResponse.Error) {
                _saved.value = result
                return@launch
            }
            (repository.things() as? BaseResponse.Success)?.let { _things.value = it.data }
            _people.value = repository.people()
            // Success is set only after the reload, so a screen that closes on it finds the fresh
            // lists already in place.
            if (close) _saved.value = BaseResponse.Success(Unit)
        }
    }
}
