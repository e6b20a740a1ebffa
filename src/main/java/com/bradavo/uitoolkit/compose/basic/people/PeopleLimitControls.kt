/*
 * Builds the pieces of a person's time-limit and content-filter screens: a cancel/save header,
 * option menus, typed time fields, a per-day bedtime list, navigation rows and switches. The only
 * state held here is a menu's open flag and a time field's typed text. The caller keeps every
 * chosen value and passes it back in on the next recomposition. Times travel in two formats:
 * callers store apiTimeFormat and the fields show displayTimeFormat. reformatTime converts in each
 * direction, and an empty result counts as "not a time". TimeLimitsPopUpDropDownMenu and
 * RestrictionDropDown both reuse OptionDropDown, and TimeForEveryDayUi builds on
 * TimePickerSection.
 */
package com.bradavo.uitoolkit.compose.basic.people

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.basic.HeaderWithCancelSave
import com.bradavo.uitoolkit.compose.dialog.reformatTime
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import java.text.SimpleDateFormat

/** One day of the per-day bedtime list: its name and its period ("HHmm"), null when it has none. */
data class DayTimeRange(val dayName: String, val startTime: String? = null, val endTime: String? = null)

/** Cancel/save bar of the time limits screen. isPlainText and isBP are taken for their callers; both show as text. */
@Composable
fun PeopleTimeLimitsHeader(
    cancelText: String,
    saveText: String,
    appLogo: String = "",
    isPlainText: Boolean = true,
    isBP: Boolean = false,
    showAppLogo: Boolean = false,
    primaryColor: Color,
    leftActionContentDesc: String = "",
    rightActionContentDesc: String = "",
    onLeftActionClick: () -> Unit = {},
    onRightActionClick: () -> Unit = {}
) {
    // Arguments go by position, so their order has to follow HeaderWithCancelSave's parameter
    // list. The two texts, the two descriptions and the two callbacks each share a type, so a
    // reorder there would swap them without a compile error.
    HeaderWithCancelSave(
        primaryColor, true, showAppLogo, appLogo, cancelText, saveText,
        leftActionContentDesc, rightActionContentDesc, onLeftActionClick, onRightActionClick
    )
}

/** A labelled value that opens a menu of options; the chosen one goes to onSelect. */
@Composable
private fun OptionDropDown(label: String, selected: String, options: List<String>, tag: String, iconDescription: String, onSelect: (String) -> Unit) {
    // The open flag lives only in this composable and survives recomposition through remember. It
    // is not saved across configuration changes, so after a rotation the menu shows closed.
    var open by remember { mutableStateOf(false) }
    // The Box is the menu's anchor: DropdownMenu positions itself against its parent layout, so
    // the menu opens at this row rather than elsewhere on screen.
    Box(modifier = Modifier.padding(horizontal = 16.dp)) {
        // clickable comes before the vertical padding, so the 12 dp above and below the texts also
        // take the tap and the ripple covers them. The test tag sits on that same clickable node
        // for UI tests.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { open = true }
                .testTag(tag)
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label's weight takes the spare width, pushing the selected value and the arrow
            // to the row's right edge.
            Text(label, fontFamily = openSans, color = colorResource(R.color.black_500), modifier = Modifier.weight(1f))
            Text(selected, fontFamily = openSans, fontWeight = FontWeight.W600)
            Icon(painterResource(R.drawable.v5_down_arrow), iconDescription, Modifier.size(16.dp).padding(start = 4.dp))
        }
        // A tap outside the menu or the back key clears the flag through onDismissRequest. Picking
        // an option closes the menu first and only then reports the option, so a caller that
        // recomposes inside onSelect already finds the menu shut.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Each option is reported as the very string shown, so callers match on display text.
            options.forEach { option ->
                DropdownMenuItem(text = { Text(option, fontFamily = openSans) }, onClick = { open = false; onSelect(option) })
            }
        }
    }
}

/** Chooses between one bedtime for every day and one per day (the toolkit's everyday / custom_new texts). */
@Composable
fun TimeLimitsPopUpDropDownMenu(
    testTag: String = "",
    contentDescription: String = "",
    option: String,
    contentDescriptionIcon: String = "",
    onOptionSelected: (String) -> Unit = {}
) {
    // Both choices come from string resources, so onOptionSelected receives text in the device
    // language and callers must compare against the same resources. option is shown exactly as
    // passed; nothing checks it against the two choices, which is why the preview's "Every day"
    // displays as given.
    OptionDropDown(
        stringResource(R.string.people_bedtime_repeat), option,
        listOf(stringResource(R.string.everyday), stringResource(R.string.custom_new)),
        testTag, contentDescriptionIcon, onOptionSelected
    )
}

/** The content filter level of a person or of the home. */
@Composable
fun RestrictionDropDown(testId: String, selectedOption: String, onFilterTypeChange: (String) -> Unit = {}, contentDescription: String = "") {
    // The four filter levels are literals, not resources. They show untranslated, and they are the
    // exact strings onFilterTypeChange receives. selectedOption is displayed as passed even when
    // it matches none of them.
    OptionDropDown(
        stringResource(R.string.people_filter_level), selectedOption,
        listOf("none", "kids", "teens", "custom"), testId, contentDescription, onFilterTypeChange
    )
}

/**
 * A time typed in the display format. Each change that reads as a time goes to onTimeSelected in
 * that same format; apiTimeFormat is the one it must convert to, so both parse alike.
 */
@Composable
fun TimePickerSection(
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    is24HourFormat: Boolean = true,
    label: String,
    time: String,
    onTimeSelected: (String) -> Unit = {}
) {
    // Keyed on time: when the caller passes a different time, the typed text is replaced by it.
    // While time stays the same, the user's half-typed text survives recomposition. A parent that
    // echoes back an equal string therefore leaves the text as typed.
    var text by remember(time) { mutableStateOf(time) }
    // Every keystroke reaches onTimeSelected, partial ones included; filtering to complete times
    // is left to the caller, as TimeForEveryDayUi does. The field turns red only when it holds
    // text for which reformatTime gives an empty result; an empty field is never an error.
    OutlinedTextField(
        value = text,
        onValueChange = {
            text = it
            onTimeSelected(it)
        },
        label = { Text(label, fontFamily = openSans) },
        placeholder = { Text(displayTimeFormat.toPattern(), fontFamily = openSans) },
        singleLine = true,
        isError = text.isNotEmpty() && reformatTime(displayTimeFormat, apiTimeFormat, text).isEmpty(),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .testTag(label)
    )
}

/** Start and end of the bedtime that holds every day; given and handed back in apiTimeFormat. */
@Composable
fun TimeForEveryDayUi(
    startTimeSelected: String?,
    endTimeSelected: String?,
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    is24HourFormat: Boolean = true,
    onStartTimeSelected: (String) -> Unit = {},
    onEndTimeSelected: (String) -> Unit = {}
) {
    // Both fields share the column's 16 dp side margin, on top of the 8 dp vertical gap each
    // TimePickerSection adds.
    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        // Pairs each label resource with its current time and callback so the two fields share one
        // code path, start first and end second. Each field shows its time converted from
        // apiTimeFormat to the display format, with null read as empty. A typed value is converted
        // back, and only a non-empty result reaches onStartTimeSelected or onEndTimeSelected.
        // Input that does not convert therefore leaves the caller's value as it was.
        listOf<Triple<Int, String?, (String) -> Unit>>(
            Triple(R.string.start_time_rule, startTimeSelected, onStartTimeSelected),
            Triple(R.string.end_time_rule, endTimeSelected, onEndTimeSelected)
        ).forEach { (label, time, onSelected) ->
            TimePickerSection(
                apiTimeFormat, displayTimeFormat, is24HourFormat, stringResource(label),
                reformatTime(apiTimeFormat, displayTimeFormat, time.orEmpty())
            ) { typed -> reformatTime(displayTimeFormat, apiTimeFormat, typed).takeIf { it.isNotEmpty() }?.let(onSelected) }
        }
    }
}

/** The seven days with their bedtime; a tap on a day hands its index and name to timeRangeScreenClick. */
@Composable
fun DaysSection(
    timeRangeScreenClick: (Int, String) -> Unit,
    daysList: List<DayTimeRange>,
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat
) {
    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        // The index given to timeRangeScreenClick is the day's position in daysList, so the caller
        // must look the day up again in that same list order. Each row's content description is
        // the day name, which screen readers announce for the whole row.
        daysList.forEachIndexed { index, day ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { timeRangeScreenClick(index, day.dayName) }
                    .padding(vertical = 12.dp)
                    .semantics { contentDescription = day.dayName }
            ) {
                Text(day.dayName, fontFamily = openSans, modifier = Modifier.weight(1f))
                // Only the start decides the right-hand text. If its reformatted value is empty,
                // the row shows the add-time text even when an end is set. Otherwise both values
                // are joined as "start - end".
                val start = reformatTime(apiTimeFormat, displayTimeFormat, day.startTime.orEmpty())
                val end = reformatTime(apiTimeFormat, displayTimeFormat, day.endTime.orEmpty())
                Text(
                    if (start.isEmpty()) stringResource(R.string.people_add_time) else "$start - $end",
                    fontFamily = openSans, color = colorResource(R.color.black_600)
                )
            }
        }
    }
}

/** A row that opens a sub-screen: title, its status and an arrow. */
@Composable
fun PeopleDetailForTimeLimits(
    title: String,
    subTitle: String = "",
    contentDescription: String = "",
    onClick: () -> Unit = {},
    footerImgContentDescription: String = "",
    headingTxt: String = "",
    subText: String = ""
) {
    // clickable comes before the padding, so the whole 16 dp margin takes the tap. The row's test
    // tag is contentDescription, while headingTxt and subText serve only as tags of the two texts.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(16.dp)
            .testTag(contentDescription),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, fontSize = 16.sp, fontFamily = openSans, modifier = Modifier.testTag(headingTxt))
            Text(subTitle, fontSize = 13.sp, color = colorResource(R.color.black_500), fontFamily = openSans, modifier = Modifier.testTag(subText))
        }
        // Color.Unspecified keeps the drawable's own colours instead of tinting the arrow with the
        // current content colour.
        Icon(painterResource(R.drawable.toolkit_card_arrow), footerImgContentDescription, Modifier.size(16.dp), tint = Color.Unspecified)
    }
}

/** A switch with its heading and, when showSubText, a line that says what it does. */
@Composable
fun ToggleWithText(
    headingTxt: String,
    isChecked: Boolean,
    showSubText: Boolean = false,
    imgDescription: String = "",
    subText: String = "",
    onToggleChange: (Boolean) -> Unit = {}
) {
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(headingTxt, fontSize = 16.sp, fontFamily = openSans)
            if (showSubText) Text(subText, fontSize = 13.sp, color = colorResource(R.color.black_500), fontFamily = openSans)
        }
        // The switch reports the new value straight to onToggleChange but shows only isChecked, so
        // it moves once the caller passes the new state back. imgDescription serves as its test
        // tag.
        Switch(checked = isChecked, onCheckedChange = onToggleChange, modifier = Modifier.testTag(imgDescription))
    }
}

/** One content category and whether it is blocked. */
@Composable
fun ContentRestrictionSwitchButton(
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit = {},
    label: String,
    isAccessible: Boolean = false,
    switchContentDescription: String = "",
    labelNameContentDescription: String = "",
    labelTxtStatus: String = ""
) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(label, fontSize = 16.sp, fontFamily = openSans, modifier = Modifier.testTag(labelNameContentDescription))
            // With isAccessible, labelTxtStatus appears under the label in the danger colour, as
            // the preview's "Blocked" does under "Gambling".
            if (isAccessible) Text(labelTxtStatus, fontSize = 13.sp, color = colorResource(R.color.danger_500), fontFamily = openSans)
        }
        // The switch is announced as switchContentDescription, a space and the label. For example,
        // "Block" and "Gambling" give "Block Gambling"; with the default empty description it
        // reads " Gambling".
        Switch(checked = isChecked, onCheckedChange = onCheckedChange, modifier = Modifier.semantics { contentDescription = "$switchContentDescription $label" })
    }
}

@Preview(showBackground = true)
@Composable
fun PeopleLimitControlsPreview() {
    // The preview stores times as HHmm, like "2100", and shows them as HH:mm. Tuesday is given no
    // times at all, so both kinds of day row appear.
    val api = SimpleDateFormat("HHmm")
    val display = SimpleDateFormat("HH:mm")
    Column {
        TimeLimitsPopUpDropDownMenu(option = "Every day")
        TimeForEveryDayUi("2100", "0700", api, display)
        DaysSection({ _, _ -> }, listOf(DayTimeRange("Monday", "2100", "0700"), DayTimeRange("Tuesday")), api, display)
        ToggleWithText("Safe search", true, true, subText = "Filters search results")
        ContentRestrictionSwitchButton(true, label = "Gambling", isAccessible = true, labelTxtStatus = "Blocked")
        PeopleDetailForTimeLimits("Websites", "None")
    }
}
