/*
 * Renders a screen for editing a person's bedtime limits. A scaffold's top bar holds cancel and
 * save actions. Its scrolling body shows a heading, a line naming the person, a dropdown for the
 * limit type and, depending on that type, either one start/end time picker or a per-day section.
 * The composable keeps no schedule state of its own: every choice goes out through callbacks, and
 * the screen changes only when the caller recomposes it with a new selectedTimeLimitType or
 * timeLimitUiModel. One remembered flag links body and top bar, since the branch taken in the body
 * sets it and the header reads it. A preview renders the screen from a three-day sample model.
 */
package com.bradavo.peopleui.peoplecompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.people.PeopleModel.BedTime
import com.bradavo.people.PeopleModel.BedTimeMultipleResponse
import com.bradavo.people.PeopleModel.Day
import com.bradavo.peopleui.R
import com.bradavo.peopleui.peopleuimodel.TimeLimitUiModel
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.people.DaysSection
import com.bradavo.uitoolkit.compose.basic.people.PeopleTimeLimitsHeader
import com.bradavo.uitoolkit.compose.basic.people.TimeForEveryDayUi
import com.bradavo.uitoolkit.compose.basic.people.TimeLimitsPopUpDropDownMenu
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import java.text.SimpleDateFormat

/**
 * primaryColor's default is resolved from the toolkit color resource at composition time. Both
 * SimpleDateFormat instances are handed unchanged to the child pickers, while is24HourFormat
 * reaches only the everyday picker.
 */
@Composable
fun TimeLimitsUi(
    onBackClick: () -> Unit = {},
    onSaveClick: () -> Unit = {},
    isBP: Boolean = false,
    showAppLogo: Boolean = false,
    appLogo: String = "",
    primaryColor: Color = colorResource(id = com.bradavo.uitoolkit.R.color.primary),
    onTimeRangeScreenClick: (Int, String) -> Unit,
    onTimeLimitTypeChange: (String) -> Unit = {},
    startTimeSelected: (String) -> Unit = {},
    endTimeSelected: (String) -> Unit = {},
    peopleName: String,
    selectedTimeLimitType: String,
    timeLimitUiModel: TimeLimitUiModel,
    apiTimeFormat: SimpleDateFormat,
    displayTimeFormat: SimpleDateFormat,
    is24HourFormat: Boolean

) {

    val timeLimitsDescription = stringResource(id = R.string.time_limits_description_txt)

    // Recomputed from the model and the current context on every recomposition, but only
    // DaysSection uses it, so it is still built while the everyday branch is showing.
    val items = timeLimitUiModel.getTimeLimitsByDay(LocalContext.current)

    // Survives recomposition and starts true, so the header stays in plain-text mode until the
    // body takes the custom branch; the topBar reads .value, so each change recomposes the header.
    val isPlainTextHeader: MutableState<Boolean> = remember {
        mutableStateOf(true)
    }

    // The system-bar insets keep the screen clear of the status and navigation bars, and the
    // Scaffold's innerpadding pushes the column below the top bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {
                // Cancel maps to onBackClick and save to onSaveClick directly, with nothing
                // gathered or checked here before the caller's save runs.
                PeopleTimeLimitsHeader(
                    cancelText = (stringResource(id = R.string.cancel)),
                    saveText = (stringResource(id = R.string.save_send)),
                    appLogo = appLogo,
                    isPlainText = isPlainTextHeader.value,
                    isBP = isBP,
                    showAppLogo = showAppLogo,
                    primaryColor = primaryColor,
                    leftActionContentDesc = stringResource(id = R.string.cancel_btn),
                    rightActionContentDesc = stringResource(id = R.string.add_person_save_lay),
                    onLeftActionClick = onBackClick,
                    onRightActionClick = onSaveClick
                )
            }
        },
        containerColor = Color.White,

        content = { innerpadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerpadding)
                    .background(color = Color.White)
                    .verticalScroll(rememberScrollState()),

                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start

            ) {

                // Header Section
                Spacer(modifier = Modifier.height(10.dp))
                // The info tap is wired to timeLimitsUiHeadingClick rather than to a parameter, so
                // callers of this composable cannot replace that behavior.
                HeadingInfo(
                    heading = stringResource(id = R.string.bed_time),
                    subHeading = null,
                    infoTestTag = "",
                    contentDescription = stringResource(id = R.string.time_limits_txt),
                    onInfoClick = {
                        timeLimitsUiHeadingClick()
                    })
                Spacer(modifier = Modifier.height(8.dp))

                // peopleName is passed as the format argument of the localized string, so the
                // sentence names the person being edited.
                Text(
                    text = stringResource(id = R.string.turn_off_internet_v4, peopleName),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    style = TextStyle(
                        color = colorResource(id = R.color.black_600),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = openSans
                    )
                )

                Spacer(modifier = Modifier.height(16.dp))

                // The dropdown only displays the option it is given; picking one merely calls
                // onTimeLimitTypeChange, and the shown option changes once the caller passes the
                // new value back in selectedTimeLimitType.
                TimeLimitsPopUpDropDownMenu(
                    testTag = stringResource(id = R.string.spiner_relat),
                    contentDescription = "Selected Time",
                    option = selectedTimeLimitType,
                    contentDescriptionIcon = stringResource(id = R.string.spinner_drop_down_img),
                    onOptionSelected = {
                        onTimeLimitTypeChange(it)
                    },
                )

                // Check selected option and display corresponding content

                if (selectedTimeLimitType ==
                    stringResource(id = com.bradavo.uitoolkit.R.string.everyday)
                ) {

                    // The branch is chosen by comparing the type text with localized resource
                    // strings, so the caller must pass the exact localized "everyday" text. Any
                    // other value, such as text from a different locale, falls through to the
                    // final else and shows no time controls.
                    TimeForEveryDayUi(
                        startTimeSelected = timeLimitUiModel.everyDayStartTime(),
                        endTimeSelected = timeLimitUiModel.everyDayEndTime(),
                        apiTimeFormat = apiTimeFormat,
                        displayTimeFormat = displayTimeFormat,
                        is24HourFormat = is24HourFormat,
                        onStartTimeSelected = { startTime ->
                            startTimeSelected.invoke(startTime)
                        },
                        onEndTimeSelected = { endTime ->
                            endTimeSelected.invoke(endTime)
                        })
                    // Everyday mode keeps the header in plain-text style.
                    isPlainTextHeader.value = true
                } else if (selectedTimeLimitType ==
                    stringResource(id = com.bradavo.uitoolkit.R.string.custom_new)
                ) {

                    // Day-row taps from DaysSection are forwarded to onTimeRangeScreenClick as the
                    // same (Int, String) pair, and the section draws the per-day list computed
                    // above.
                    DaysSection(
                        timeRangeScreenClick = { i, s ->
                            onTimeRangeScreenClick(i,s)
                        },
                        daysList = items,
                        apiTimeFormat,
                        displayTimeFormat
                    )
                    // Custom mode is the only branch that turns the header's plain-text flag off.
                    isPlainTextHeader.value = false
                }
                else {
                    // An unmatched type shows no time controls and sets the flag back to true, so
                    // leaving custom mode restores the plain header.
                    isPlainTextHeader.value = true
                }

                // Bottom spacing so the last control does not sit flush against the end of the
                // scroll area.
                Spacer(modifier = Modifier.height(16.dp))

            }

        })


}

/**
 * Renders on a custom large-tablet device spec with a white background.
 */
@Preview(
    showSystemUi = true, device = "spec:width=480dp,height=800dp,dpi=240,id=LargeTablet",
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
fun TimeLimitsUiPreview() {
    // Sample data has three enabled days with dayOfWeek 0 to 2. The times are four-digit strings
    // in the "HHmm" shape used for apiTimeFormat below. For example, "1800" parses as 18:00, which
    // "hh:mm aa" shows as 06:00 PM in an English locale.
    val bedtimeList = BedTimeMultipleResponse(
        hasError = false,
        data = listOf(
            Day(
                enabled = true, periods = listOf(
                    BedTime(
                        enabled = true,
                        startTime = "1200",
                        pauseEndTime = "0800"
                    ),
                    BedTime(
                        enabled = true,
                        startTime = "1800",
                        pauseEndTime = "1400"
                    )
                ), dayOfWeek = 0
            ),
            Day(
                enabled = true, periods = listOf(
                    BedTime(
                        enabled = true,
                        startTime = "1100",
                        pauseEndTime = "0900"
                    ),
                ), dayOfWeek = 1
            ),
            Day(
                enabled = true, periods = listOf(
                    BedTime(
                        enabled = true,
                        startTime = "1400",
                        pauseEndTime = "1000"
                    ),
                ), dayOfWeek = 2
            )
        )
    )
    // The literal "Custom" goes through the same string comparison as real input, so the body
    // branch shown in the preview depends on how it matches the localized type strings.
    TimeLimitsUi(timeLimitUiModel = TimeLimitUiModel(bedtimeList),
        onBackClick = {},
        onSaveClick = {},
        onTimeRangeScreenClick = {d,x->},
        onTimeLimitTypeChange = {},
        startTimeSelected = {},
        endTimeSelected = {},
        peopleName = "John Doe",
        selectedTimeLimitType = "Custom",
        apiTimeFormat = SimpleDateFormat("HHmm"),
        displayTimeFormat = SimpleDateFormat("hh:mm aa"),
        is24HourFormat = true
    )
}
