/*
 * Builds a screen for editing one person and shows a preview of it with sample data. The screen
 * holds no form data of its own: the name and image come from editFormState, the list of things
 * comes from stationList, and every button hands its click back through a callback parameter. The
 * thing list is de-duplicated by id and copied into remembered state on each composition. The
 * thing rows and the add button sit in a scrolling, weighted column. That column keeps the header
 * and the delete button in fixed places while the list scrolls.
 */
package com.bradavo.peopleui.peoplecompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.peopleui.R
import com.bradavo.peopleui.peopleviewmodel.EditFormState
import com.bradavo.uitoolkit.R as UiToolkitR
import com.bradavo.uitoolkit.compose.basic.CustomDivider
import com.bradavo.uitoolkit.compose.basic.DeleteButton
import com.bradavo.uitoolkit.compose.basic.HeaderWithCancelSave
import com.bradavo.uitoolkit.compose.basic.SectionBreakTitle
import com.bradavo.uitoolkit.compose.basic.mynetwork.HomeWifiHeader
import com.bradavo.uitoolkit.compose.basic.people.CircleAvatar
import com.bradavo.uitoolkit.compose.basic.people.NameInputField
import com.bradavo.uitoolkit.compose.basic.people.EditPersonWithCancelIcon
import com.bradavo.uitoolkit.compose.basic.people.PeopleAddButton
import com.bradavo.uitoolkit.compose.models.ThingsListItemModel

//V5 Compose
@Composable
fun PeopleEditUi(
    onNameChange: (String) -> Unit, primaryColor: Color,
    isBP: Boolean = false,
    showAppLogo: Boolean = false,
    editFormState: EditFormState,
    onCancelClick: () -> Unit,
    onSaveClick: () -> Unit,
    onAddClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onAddImage: () -> Unit,
    onRemoveClick: (ThingsListItemModel) -> Unit,
    stationList: List<ThingsListItemModel> = emptyList()
) {
    // Keeps the first station for each id and drops later ones, in the same order. For
    // example, ids [a, b, a, c] give [a, b, c], so a device listed twice shows one row.
    val uniqueStations = stationList.distinctBy { it.id }
    // The initial value is only used before the line below runs. Every composition then overwrites
    // it, so the state always holds the current de-duplicated list.
    val stationListState = remember { mutableStateOf(stationList) }
    // Refresh the shown list with the de-duplicated stations on every composition
    stationListState.value = uniqueStations
    // A full-size white box keeps the screen opaque behind content that does not reach the edges.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White)
    ) {
        // statusBarsPadding pushes the whole column below the system status bar so the header is
        // not drawn under it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
        ) {
            Spacer(modifier = Modifier.height(18.dp))
            Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                // The arguments are positional, so their order must match HeaderWithCancelSave's
                // parameter list. Only the last two are this screen's callbacks: cancel goes to
                // onCancelClick and save goes to onSaveClick.
                HeaderWithCancelSave(
                    primaryColor,
                    true,
                    showAppLogo,
                    "",
                    stringResource(R.string.cancel),
                    stringResource(R.string.save_send),
                    stringResource(R.string.cancel_btn),
                    stringResource(R.string.add_person_save_lay),
                    onCancelClick,
                    onSaveClick
                )
            }
            Spacer(modifier = Modifier.height(18.dp))
            Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                // The title row gets an empty second text and a no-op lambda, so tapping it does
                // nothing here.
                HomeWifiHeader(stringResource(R.string.edit_person), "", {}, stringResource(R.string.title_hea))
            }

            Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {

                    // The avatar shows editFormState.imageUrl and calls onAddImage when tapped. It
                    // is also given a drawable resource and an edit label.
                    CircleAvatar(primaryColor,editFormState.imageUrl, UiToolkitR.drawable.v5_edit_people,onAddImage, stringResource(R.string.edit_btn))
                    Spacer(modifier = Modifier.width(16.dp))
                    // The field shows editFormState.name and reports edits through onNameChange.
                    // This screen keeps no copy of the name, so the caller's state decides what is
                    // displayed.
                    NameInputField(stringResource(R.string.name), editFormState.name,
                        stringResource(R.string.people_detail_edt),onNameChange)
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // The section title and its spacer appear only when at least one unique station
            // exists. For example, an empty stationList hides the title, but the add and delete
            // buttons still show.
            if (stationListState.value.isNotEmpty()) {
                SectionBreakTitle(stringResource(R.string.things_v4),stringResource(R.string.people_edt_thing_txt))
                Spacer(modifier = Modifier.height(18.dp))
            }
            // Scrollable adding device list
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState())
            ) {

                // Each station gets one row followed by a divider, so the last row also ends with
                // a divider. Tapping the row body does nothing; only the cancel icon reports back.
                stationListState.value.forEach { station ->
                    EditPersonWithCancelIcon(thing = station, onClick = {}) {
                        // the icon removes this row's thing, handing back the exact station shown
                        onRemoveClick(station)
                    }
                    CustomDivider()
                }
                // The add button sits inside the scrolling column, after the last row. It scrolls
                // with the list instead of staying pinned.
                Spacer(modifier = Modifier.height(16.dp))
                // isBP is passed through to the button's styling along with primaryColor, and a
                // tap calls onAddClick.
                PeopleAddButton(
                   primaryColor,isBP,stringResource(R.string.add), stringResource(R.string.people_edt_add_btn),onAddClick
                )
            }
            // This box is outside the weighted column, so it stays at the bottom with 50dp below
            // it however long the list grows.
            Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 50.dp)) {
                DeleteButton(stringResource(
                    R.string.delete_people),isBP,stringResource(R.string.people_edt_delete_btn),onDeleteClick)
            }
        }
    }
}

//testing code for preview
@Preview(showBackground = true)
@Composable
fun PeopleEditPreview() {
    // Sample data for the preview
    val primaryColor = colorResource(R.color.primary)
    // Every callback in the preview is a no-op, so clicks in the preview change nothing.
    val onNameChange: (String) -> Unit = {}
    // isBP is true here, which differs from the default of false. The preview therefore shows the
    // buttons in that mode.
    val isBP = true
    val showAppLogo = false
    // A default EditFormState supplies the name and image URL for the avatar and the name field.
    val editFormState = EditFormState()
    val onCancelClick: () -> Unit = { }
    val onSaveClick: () -> Unit = {}
    val onAddClick: () -> Unit = { }
    val onDeleteClick: () -> Unit = { }
    val onAddImage: () -> Unit = { }
    val onRemoveClick: (ThingsListItemModel) -> Unit = { }
    // All six ids differ, so distinctBy drops none and the preview shows six rows.
    val stationList = listOf(
        ThingsListItemModel("device1", null, "Alice's Phone",null,null,2,true,false,false,null,false,null),
        ThingsListItemModel("device2", null, "Bob's Tablet",null,null,3,false,true,false,null,false,null),
        ThingsListItemModel("device3", null, "Charlie's Laptop",null,null,1,true,false,false,null,false,null),
        ThingsListItemModel("device4", null, "Dana",null,null,1,true,false,false,null,false,null),
        ThingsListItemModel("device5", null, "Charlie's",null,null,1,true,false,false,null,false,null),
        ThingsListItemModel("device6", null, "Charlie",null,null,1,true,false,false,null,false,null),
    )

    // Call the PeopleEditUi composable with sample data
    PeopleEditUi(
        onNameChange = onNameChange,
        primaryColor = primaryColor,
        isBP = isBP,
        showAppLogo = showAppLogo,
        editFormState = editFormState,
        onCancelClick = onCancelClick,
        onSaveClick = onSaveClick,
        onAddClick = onAddClick,
        onDeleteClick = onDeleteClick,
        onAddImage = onAddImage,
        onRemoveClick = onRemoveClick,
        stationList = stationList,
    )
}
