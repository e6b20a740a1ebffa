/*
 * Hosts the people tab as a set of screens switched by one saved enum value. Every screen reads
 * PeopleViewModel's people and things flows and sends its edits back through the view model. Each
 * screen's parent names where Back goes, both for the system Back and after a write succeeds,
 * which SavedOutcome reports. The person being shown is held by id and looked up again on every
 * composition, so a deleted person sends the tab back to the list. Time limits, restrictions and
 * content have their own composables: restrictions and content act for one person, or for the home
 * defaults when the id is empty.
 */
package com.bradavo.authui.activities

import android.text.format.DateFormat
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.network.BaseResponse
import com.bradavo.people.PeopleModel
import com.bradavo.peopleui.peoplecompose.AddPersonUi
import com.bradavo.peopleui.peoplecompose.ContentRestrictionUi
import com.bradavo.peopleui.peoplecompose.PeopleAddThingsUi
import com.bradavo.peopleui.peoplecompose.PeopleEditUi
import com.bradavo.peopleui.peoplecompose.PeopleUi
import com.bradavo.peopleui.peoplecompose.PeopleViewProfileUi
import com.bradavo.peopleui.peoplecompose.RestrictionUi
import com.bradavo.peopleui.peoplecompose.TimeLimitsUi
import com.bradavo.peopleui.peopleuimodel.PeopleDetailUiModel
import com.bradavo.peopleui.peopleuimodel.PeopleListUiModel
import com.bradavo.peopleui.peopleuimodel.RestrictionUiModel
import com.bradavo.peopleui.peopleuimodel.TimeLimitUiModel
import com.bradavo.peopleui.peopleviewmodel.PeopleViewModel
import com.bradavo.thingsui.model.ThingModel
import com.bradavo.uitoolkit.compose.basic.BottomMenuItems
import com.bradavo.uitoolkit.compose.basic.people.UsageApp
import com.bradavo.uitoolkit.compose.dialog.AddTimeBottomSheet
import com.bradavo.uitoolkit.compose.dialog.ProgressDialog
import com.bradavo.uitoolkit.compose.dialog.reformatTime
import com.bradavo.uitoolkit.compose.models.ProfileListWithAvatar
import com.bradavo.uitoolkit.compose.models.Stations
import com.bradavo.uitoolkit.compose.models.ThingsListItemModel
import java.text.SimpleDateFormat
import java.util.Locale

/** The people tab's screens; Back from each goes to the one that opened it. */
private enum class PeopleScreen(val parent: String) {
    /**
     * The parent is held by name and turned back into an entry with valueOf, so each name must
     * spell an entry exactly. For example, Back on ADD_THINGS gives EDIT, then PROFILE, then LIST.
     */
    LIST("LIST"), ADD("LIST"), PROFILE("LIST"), EDIT("PROFILE"), ADD_THINGS("EDIT"),
    TIME_LIMITS("PROFILE"), RESTRICTIONS("PROFILE"), CONTENT("RESTRICTIONS")
}

/** The people tab of the home: the list and every screen opened from it, one at a time. */
@Composable
fun BaseActivity.PeopleHost(viewModel: PeopleViewModel, isPeopleVisible: Boolean, color: Color, onFooterClick: (BottomMenuItems) -> Unit) {
    // Saved with the instance state, like the person id and the usage tab, so recreation reopens
    // the same screen.
    var screen by rememberSaveable { mutableStateOf(PeopleScreen.LIST) }
    // Empty until a person is opened from the list.
    var personId by rememberSaveable { mutableStateOf("") }
    // Index into the person's usage: 0 is day, 1 is week and 2 is month.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // The thing selection as it was when ADD_THINGS opened, put back when that screen is left by
    // Back. It is not saved across recreation.
    var thingsBefore by remember { mutableStateOf(listOf<String>()) }
    // Off on LIST, so the system Back leaves the tab instead.
    BackHandler(enabled = screen != PeopleScreen.LIST) { screen = PeopleScreen.valueOf(screen.parent) }
    // The avatar is a picture from the phone, for the form on screen (add or edit).
    val pickAvatar = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val picked = uri?.toString() ?: return@rememberLauncherForActivityResult
        // The screen at the moment the picture returns picks the form: ADD sets imageUri and any
        // other screen sets the edit form's imageUrl. A cancelled pick (null uri) changes nothing.
        if (screen == PeopleScreen.ADD) viewModel.addPersonEditState = viewModel.addPersonEditState.copy(imageUri = picked)
        else viewModel.editFormState = viewModel.editFormState.copy(imageUrl = picked)
    }
    // Loads once, when the tab first composes.
    LaunchedEffect(Unit) { viewModel.load() }
    val result by viewModel.people.collectAsState()
    val things by viewModel.things.collectAsState()
    // While loading or after an error, an empty response stands in, so the screens draw with no
    // people.
    val data = (result as? BaseResponse.Success)?.data ?: PeopleModel.PeopleResponse()
    // Parental controls count as on when any one of the four features is on.
    val parental = data.features.run { safeSearch || youtubeRestriction || doH || icloudrelay }
    // Null when no person is open or the id no longer matches anyone.
    val person = viewModel.person(personId)
    // A screen of a person who is gone (just deleted) falls back to the list.
    if (screen != PeopleScreen.LIST && screen != PeopleScreen.ADD && person == null) screen = PeopleScreen.LIST

    // A person shows as online when any of their things is online, and as admin when their role is
    // "admin".
    fun profileOf(p: PeopleModel.Person) = ProfileListWithAvatar(
        p.name, p.id, p.avatarUrl, null, p.paused, false, p.avatarUrl,
        things.any { it.personId == p.id && it.online }, p.role == "admin"
    )
    // A thing with no owner gets a null person name, and its selection comes from the view model's
    // selected ids.
    fun itemOf(t: ThingModel) = ThingsListItemModel(
        id = t.id, macAddress = t.mac, name = t.name, personName = data.people.find { it.id == t.personId }?.name,
        place = t.place, isOnline = t.online, isSelected = t.id in viewModel.selectedThingIds
    )

    when (screen) {
        // Every person in this list maps to one row in the same order, so a clicked index picks
        // from data.people.
        PeopleScreen.LIST -> PeopleUi(
            primaryColor = color,
            appLogo = appLogo,
            isBradavoDevice = isBradavoDevice().value,
            isPeopleVisible = isPeopleVisible,
            showAppLogo = showAppLogo,
            peopleCount = data.people.size,
            onAddClick = { viewModel.startAdd(); screen = PeopleScreen.ADD },
            peopleListUiModel = PeopleListUiModel(parental),
            onPersonClick = { personId = data.people[it].id; tab = 0; screen = PeopleScreen.PROFILE },
            peopleList = data.people.map(::profileOf),
            onFooterClick = onFooterClick,
            onResumeClick = { viewModel.pause(it.profileId, !it.isBlocked) },
            CIEPcustomName = "",
            isCIEPenabled = false
        )

        // Save only posts the form. SavedOutcome below returns to LIST once the cloud takes it.
        PeopleScreen.ADD -> AddPersonUi(
            primaryColor = color,
            isBP = isBP,
            showAppLogo = showAppLogo,
            onNameChange = { viewModel.addPersonEditState = viewModel.addPersonEditState.copy(name = it.orEmpty()) },
            addPersonEditState = viewModel.addPersonEditState,
            onSaveClick = { viewModel.addPerson() },
            onBackClick = { screen = PeopleScreen.LIST },
            onAddImage = { pickAvatar.launch("image/*") },
            stationList = things.map(::itemOf),
            onPeopleSelection = { selected, item -> viewModel.select(item.id, selected) },
            onAddPeopleInfoClick = {}
        )

        // person is non-null here because of the fallback above. The tab picks one of the three
        // usage lists, for example tab 1 shows the week.
        PeopleScreen.PROFILE -> PeopleViewProfileUi(
            peopleDetailUiModel = PeopleDetailUiModel(
                person!!.avatarUrl, person.name, profileOf(person), parental,
                listOf(person.usage.day, person.usage.week, person.usage.month)[tab].map { UsageApp(it.app, it.minutes) }
            ),
            primaryColor = color,
            isUsageDetails = true,
            isBP = isBP,
            showAppLogo = showAppLogo,
            selectedTab = tab,
            userInfo = things.filter { it.personId == person.id }.map { Stations(it.id, it.name, it.online) },
            thingCount = things.count { it.personId == person.id },
            onBackClick = { screen = PeopleScreen.LIST },
            onEditClick = { viewModel.startEdit(person); screen = PeopleScreen.EDIT },
            onTabSelected = { tab = it },
            onRestrictionsClick = { screen = PeopleScreen.RESTRICTIONS },
            onTimeLimitClick = { screen = PeopleScreen.TIME_LIMITS },
            onSwitchToggle = { viewModel.pause(person.id, !it) }
        )

        // Only the things still selected are listed, and Remove just clears a thing's selection,
        // so nothing is sent until Save.
        PeopleScreen.EDIT -> PeopleEditUi(
            onNameChange = { viewModel.editFormState = viewModel.editFormState.copy(name = it) },
            primaryColor = color,
            isBP = isBP,
            showAppLogo = showAppLogo,
            editFormState = viewModel.editFormState,
            onCancelClick = { screen = PeopleScreen.PROFILE },
            onSaveClick = { viewModel.editPerson(personId) },
            onAddClick = { thingsBefore = viewModel.selectedThingIds; screen = PeopleScreen.ADD_THINGS },
            onDeleteClick = { viewModel.deletePerson(personId) },
            onAddImage = { pickAvatar.launch("image/*") },
            onRemoveClick = { viewModel.select(it.id, false) },
            stationList = things.filter { it.id in viewModel.selectedThingIds }.map(::itemOf)
        )

        // Things picked here join the edit form; its Save sends them.
        PeopleScreen.ADD_THINGS -> PeopleAddThingsUi(
            primaryColor = color,
            isBP = isBP,
            showAppLogo = showAppLogo,
            onBackClick = { viewModel.selectedThingIds = thingsBefore; screen = PeopleScreen.EDIT },
            onSaveClick = { screen = PeopleScreen.EDIT },
            stationList = things.map(::itemOf),
            onPeopleSelection = { selected, item -> viewModel.select(item.id, selected) }
        )

        // person is non-null here because of the fallback above.
        PeopleScreen.TIME_LIMITS -> TimeLimitsScreen(viewModel, person!!, color) { screen = PeopleScreen.PROFILE }

        // The second block is the content filter link.
        PeopleScreen.RESTRICTIONS -> RestrictionsScreen(viewModel, personId, { screen = PeopleScreen.PROFILE }) {
            screen = PeopleScreen.CONTENT
        }

        // Back from the content filter returns to the restrictions.
        PeopleScreen.CONTENT -> ContentScreen(viewModel, personId) { screen = PeopleScreen.RESTRICTIONS }
    }
    // No wait dialog while the list loads: it would take Back, which must still leave the tab.
    (result as? BaseResponse.Error)?.let { ErrorDialog(it, color) { viewModel.load() } }
    // Any write that succeeds moves to the current screen's parent, for example ADD to LIST and
    // EDIT to PROFILE.
    SavedOutcome(viewModel, color) { screen = PeopleScreen.valueOf(screen.parent) }
}

/** A person's bedtime, for every day or per day; a day's period is set in a bottom sheet. */
@Composable
private fun BaseActivity.TimeLimitsScreen(viewModel: PeopleViewModel, person: PeopleModel.Person, color: Color, onBack: () -> Unit) {
    // These two localized strings are the values of the time-limit type, compared as they are
    // below.
    val everyDay = stringResource(com.bradavo.uitoolkit.R.string.everyday)
    val custom = stringResource(com.bradavo.uitoolkit.R.string.custom_new)
    // Keyed on the person, so the draft and the type are seeded once per person and later
    // recompositions keep the user's edits.
    LaunchedEffect(person.id) {
        viewModel.bedtimeDraft = person.bedtime
        // The type opens as every day only when the saved bedtime reads as one period for all
        // days.
        viewModel.timeLimitType = if (TimeLimitUiModel(PeopleModel.BedTimeMultipleResponse(data = person.bedtime)).isEveryDay()) everyDay else custom
    }
    // Follows the phone's 24-hour setting, so the display format below changes with it.
    val is24 = DateFormat.is24HourFormat(LocalContext.current)
    // The cloud's time format, for example 2230. Non-lenient parsing rejects values out of range
    // instead of rolling them over.
    val api = remember { SimpleDateFormat("HHmm", Locale.US).apply { isLenient = false } }
    // For example, 22:30 shows as 22:30 with the 24-hour setting and as 10:30 PM without it.
    val display = remember(is24) { SimpleDateFormat(if (is24) "HH:mm" else "hh:mm aa", Locale.getDefault()).apply { isLenient = false } }
    // Rebuilt from the draft on every composition, so the screen and the sheet show the latest
    // edits.
    val model = TimeLimitUiModel(PeopleModel.BedTimeMultipleResponse(data = viewModel.bedtimeDraft))
    // The day whose sheet is open, 0 to 6; null keeps the sheet closed.
    var sheetDay by remember { mutableStateOf<Int?>(null) }
    TimeLimitsUi(
        onBackClick = onBack,
        onSaveClick = { viewModel.saveBedtime(person.id) },
        isBP = isBP,
        showAppLogo = showAppLogo,
        appLogo = appLogo,
        primaryColor = color,
        onTimeRangeScreenClick = { day, _ -> sheetDay = day },
        onTimeLimitTypeChange = {
            viewModel.timeLimitType = it
            // One period for all: the first day's, until the user types another.
            if (it == everyDay) viewModel.setBedtime(0..6, model.everyDayStartTime(), model.everyDayEndTime())
        },
        startTimeSelected = { viewModel.setBedtime(0..6, it, null) },
        endTimeSelected = { viewModel.setBedtime(0..6, null, it) },
        peopleName = person.name,
        selectedTimeLimitType = viewModel.timeLimitType,
        timeLimitUiModel = model,
        apiTimeFormat = api,
        displayTimeFormat = display,
        is24HourFormat = is24
    )
    // The day index picks that day's period and name from the list the model builds.
    sheetDay?.let { day ->
        val range = model.getTimeLimitsByDay(LocalContext.current)[day]
        AddTimeBottomSheet(
            startTimeApi = range.startTime.orEmpty(),
            endTimeApi = range.endTime.orEmpty(),
            is24HourFormat = is24,
            idx = day,
            primaryColor = color,
            apiTimeFormat = api,
            displayTimeFormat = display,
            addTimeText = range.dayName,
            isBP = isBP,
            onAddTimeLimit = { start, end, idx ->
                // The sheet hands back what was typed (display format); it closes once both read as times.
                val from = reformatTime(display, api, start)
                val to = reformatTime(display, api, end)
                if (from.isNotEmpty() && to.isNotEmpty()) {
                    // A one-day range changes that day only: idx 2 gives 2..2, where 0..6 above
                    // sets all seven.
                    viewModel.setBedtime(idx..idx, from, to)
                    // The sheet closes only after both times were stored.
                    sheetDay = null
                }
            },
            onDismiss = { sheetDay = null }
        )
    }
}

/** The restrictions of a person, or of the home when personId is "": each switch is saved as it turns. */
@Composable
fun BaseActivity.RestrictionsScreen(viewModel: PeopleViewModel, personId: String, onBack: () -> Unit, onContentClick: () -> Unit) {
    // Collects the people flow itself, so it redraws when a save changes the data.
    val result by viewModel.people.collectAsState()
    val data = (result as? BaseResponse.Success)?.data ?: PeopleModel.PeopleResponse()
    // An empty id acts on the home defaults. Otherwise a person who cannot be found makes the
    // screen draw nothing.
    val target = if (personId.isEmpty()) data.defaults else viewModel.person(personId) ?: return
    val restrictions = target.restrictions
    // Each switch sends the whole restrictions object with only its own field changed.
    val save = { r: PeopleModel.Restrictions -> viewModel.saveRestrictions(personId, r) }
    RestrictionUi(
        onBackClick = onBack,
        restrictionUiModel = RestrictionUiModel(data.features, restrictions, target.contentRestriction, target.blockedCategoryIds.size),
        onContentRestrictionClick = onContentClick,
        peopleName = target.name,
        showAppLogo = showAppLogo,
        onSafeSearchToggle = { save(restrictions.copy(safesearch = it)) },
        onDnsSwitchToggle = { save(restrictions.copy(dnsoverhttps = it)) },
        onYoutubeSwitchToggle = { save(restrictions.copy(youtuberestriction = it)) },
        onIcloudToggle = { save(restrictions.copy(icloudrelay = it)) },
        onRestrictionsInfoClick = {}
    )
}

/** The content filter and blocked categories of a person, or of the home when personId is "". */
@Composable
fun BaseActivity.ContentScreen(viewModel: PeopleViewModel, personId: String, onBack: () -> Unit) {
    val result by viewModel.people.collectAsState()
    val data = (result as? BaseResponse.Success)?.data ?: PeopleModel.PeopleResponse()
    // An empty id acts on the home defaults. Otherwise a person who cannot be found makes the
    // screen draw nothing.
    val target = if (personId.isEmpty()) data.defaults else viewModel.person(personId) ?: return
    val blocked = target.blockedCategoryIds
    ContentRestrictionUi(
        onBackClick = onBack,
        selectedOption = target.contentRestriction,
        categories = data.contentCategories.map { it.copy(blocked = it.id in blocked) },
        showAppLogo = showAppLogo,
        onStatusChange = { block, category ->
            viewModel.saveContent(personId, target.contentRestriction, if (block) blocked + category.id else blocked - category.id)
        },
        onFilterTypeChange = { viewModel.saveContent(personId, it, blocked) },
        peopleName = target.name
    )
}

/** A write's outcome: a wait while it runs, its error in a dialog, and onSaved once the cloud took it. */
@Composable
fun BaseActivity.SavedOutcome(viewModel: PeopleViewModel, color: Color, onSaved: () -> Unit) {
    // The view model reports every write's progress through this one flow, which all the people
    // screens share.
    val saved by viewModel.saved.collectAsState()
    when (val outcome = saved) {
        is BaseResponse.Loading -> ProgressDialog(color)
        is BaseResponse.Success -> LaunchedEffect(outcome) { viewModel.savedHandled(); onSaved() }
        is BaseResponse.Error -> ErrorDialog(outcome, color, cloudWords = true) { viewModel.savedHandled() }
        else -> {}
    }
}
