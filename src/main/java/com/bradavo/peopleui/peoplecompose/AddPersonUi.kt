/*
 * Renders the add-person screen: a top bar with cancel and save actions, a heading with an info
 * action, a prompt, an avatar beside a name field, and a selectable list of things. The composable
 * keeps no form data of its own. The name and image come from AddPeopleFormState, and every user
 * action goes back through a callback parameter. The incoming list is copied into a remembered
 * MutableState and handed to ThingsListContent, whose per-row ThingSelectionListener writes
 * selection changes into that same state before calling onPeopleSelection. A preview renders the
 * screen with sample data.
 */
package com.bradavo.peopleui.peoplecompose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.peopleui.R
import com.bradavo.peopleui.peopleviewmodel.AddPeopleFormState
import com.bradavo.uitoolkit.R as BradavoUIToolkitR
import com.bradavo.uitoolkit.compose.basic.HeaderWithCancelSave
import com.bradavo.uitoolkit.compose.basic.SectionBreakTitle
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.people.CircleAvatar
import com.bradavo.uitoolkit.compose.basic.people.NameInputField
import com.bradavo.uitoolkit.compose.models.ThingsListItemModel
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * stationList supplies the rows. onPeopleSelection receives the new selected flag and the row's
 * model as it was when that row was built, so its isSelected still holds the old value.
 */
@Composable
fun AddPersonUi(
    primaryColor: Color,
    isBP: Boolean = false,
    showAppLogo: Boolean = false,
    onNameChange: (String?) -> Unit,
    addPersonEditState: AddPeopleFormState,
    onSaveClick: () -> Unit,
    onBackClick: () -> Unit,
    onAddImage: () -> Unit,
    stationList: List<ThingsListItemModel> = listOf(),
    onPeopleSelection: (Boolean, ThingsListItemModel) -> Unit,
    onAddPeopleInfoClick: () -> Unit
) {
    // Both values come from composition locals and are captured by the tap handler on the
    // Scaffold. The keyboard controller can be null, which is why it is called with ?. below.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Remembering keeps one MutableState instance across recompositions. The LazyColumn content is
    // keyed on that instance and its listeners write into it, so a new instance each time would
    // rebuild the content and drop written selections at once.
    val things = remember { mutableStateOf(stationList) }
    // This runs on every recomposition, so a selection written by a row listener is replaced by
    // the caller's list the next time this recomposes. distinctBy keeps the first item per
    // id: ids A, B, A become A, B.
    things.value = stationList
        .distinctBy { it.id }
    // pointerInput is keyed on Unit, so the tap detector is not restarted on recomposition. It
    // keeps the focus manager and keyboard controller captured when it first ran.
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars)
            .pointerInput(Unit) {
                // Tapping outside an input dismisses focus and the keyboard
                detectTapGestures(onTap = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                })
            },
        topBar = {
            Box(
                modifier = Modifier.padding(start = 18.dp, end = 16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Save is always shown. Cancel is wrapped in a lambda that calls onBackClick,
                // while save is passed straight through.
                HeaderWithCancelSave(
                    cancel = stringResource(R.string.cancel),
                    save = stringResource(R.string.save_send),
                    primaryColor = primaryColor,
                    showAppLogo = showAppLogo,
                    isSaveVisible = true,
                    testId = stringResource(R.string.cancel_lay),
                    saveTestId = stringResource(R.string.add_person_save_lay),
                    onCancelClick = { onBackClick() },
                    onSaveClick = onSaveClick
                )
            }

        },
        containerColor = Color.White
    ) {
        // Applying the Scaffold's inner padding (it) keeps the column below the top bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HeadingInfo(
                heading = stringResource(R.string.add_people_v4),
                infoTestTag = "add_people_info",
                contentDescription = stringResource(R.string.add_people_title),
                onInfoClick = { onAddPeopleInfoClick() }
            )
            Spacer(Modifier.height(12.dp))
            Text(
                modifier = Modifier
                    .padding(start = 20.dp, top = 8.dp, end = 20.dp),
                text = stringResource(R.string.who_would_you),
                color = colorResource(id = R.color.black_600),
                style = TextStyle(
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = openSans
                ),
            )
            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The avatar shows addPersonEditState.imageUri. A click only calls onAddImage, so
                // the picture changes only after the caller supplies a new form state.
                CircleAvatar(
                    primaryColor = primaryColor,
                    iconUri = addPersonEditState.imageUri,
                    iconDrawable = BradavoUIToolkitR.drawable.v5_edit_people,
                    onClick = { onAddImage() },
                    contentDescription = stringResource(R.string.camera_edit_click),
                )

                Spacer(Modifier.width(16.dp))

                // The field is controlled. It shows addPersonEditState.name, so typed text appears
                // only once the caller updates the form state from onNameChange.
                NameInputField(
                    label = stringResource(R.string.name),
                    value = addPersonEditState.name,
                    contentDescription = stringResource(R.string.add_person_edit_txt),
                    onNameChange = onNameChange
                )
            }
            Spacer(Modifier.height(16.dp))
            // The title depends on the deduplicated list, but the spacers around it are always
            // laid out. With no things, 16 + 16 = 32 dp of empty space still sits above the
            // LazyColumn.
            if (things.value.isNotEmpty()) SectionBreakTitle(
                title = stringResource(R.string.things_v4),
                testTag = stringResource(R.string.add_people_thing_txt),
            )

            Spacer(Modifier.height(16.dp))
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                content = remember(things, primaryColor, onPeopleSelection) {
                    ThingsListContent(things, primaryColor, onPeopleSelection)
                }
            )
        }
    }

}

/**
 * Preview with three sample things, the first already selected, and a form state holding only an
 * image value.
 */
@Preview(showBackground = true)
@Composable
fun AddPersonUiPreview() {
    val devices = listOf(
        ThingsListItemModel(
            name = "Jordan's iPhone",
            deviceType = 1,
            isSelected = true
        ),
        ThingsListItemModel(
            name = "Living Room Light",
            deviceType = 7
        ),
        ThingsListItemModel(
            name = "Kitchen Thermostat",
            deviceType = 8
        )
    )
    val primaryColor = colorResource(id = BradavoUIToolkitR.color.danger_500)
    val addPersonEditState = AddPeopleFormState(
        imageUri = ""
    )

    // isBP and showAppLogo keep their defaults, and every callback is a no-op, so taps only change
    // the local selection state.
    AddPersonUi(
        primaryColor = primaryColor,
        onNameChange = {},
        addPersonEditState = addPersonEditState,
        onSaveClick = {},
        onBackClick = {},
        onAddImage = {},
        stationList = devices,
        onPeopleSelection = { _, _ -> },
        onAddPeopleInfoClick = {}
    )
}
