/*
 * Renders a full-screen picker where the user toggles which things belong to a person, with a
 * cancel/save header above a scrolling list of rows. The caller's list is deduplicated by id into
 * local state. Each row's toggle rewrites that state and reports the change through
 * onPeopleSelection. Saving and cancelling are left to the caller's callbacks, and a preview feeds
 * sample rows into the same composable.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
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
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.HeaderWithCancelSave
import com.bradavo.uitoolkit.compose.basic.ThingsListItem
import com.bradavo.uitoolkit.compose.models.ThingsListItemModel

/**
 * Selection state lives only inside this composable, and onSaveClick receives no arguments. A
 * caller that needs the selected set on save must build its own copy from the onPeopleSelection
 * calls.
 */
@Composable
fun PeopleAddThingsUi(
  primaryColor: Color,
  isBP: Boolean = false,
  showAppLogo: Boolean = false,
  onBackClick: () -> Unit,
  onSaveClick: () -> Unit,
  stationList: List<ThingsListItemModel> = listOf(),
  onPeopleSelection: (enable: Boolean, item: ThingsListItemModel) -> Unit,
) {
  // Keyed on stationList: a new list from the caller replaces this state with its deduplicated
  // copy, while a recomposition with the same list keeps the rows toggled here. distinctBy keeps
  // the first entry for each id and drops later ones.
  // Keep only one entry per device
  val stations = remember(stationList) { mutableStateOf(stationList.distinctBy { it.id }) }

  // The system-bar insets padding keeps the header and list clear of the status and navigation
  // bars. The Scaffold's paddingValues are applied to the column below so that content starts
  // under the top bar.
  Scaffold(
    modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
    topBar = {
      Box(modifier = Modifier.padding(horizontal = 15.dp).padding(top = 16.dp), contentAlignment = Alignment.TopStart) {
        // The save button is always shown here because isSaveVisible is fixed to true. Both test
        // ids are read from string resources.
        HeaderWithCancelSave(
          cancel = stringResource(R.string.cancel),
          save = stringResource(R.string.save_send),
          primaryColor = primaryColor,
          showAppLogo = showAppLogo,
          isSaveVisible = true,
          testId = stringResource(R.string.cancel_btn),
          saveTestId = stringResource(R.string.add_person_save_lay),
          onCancelClick = onBackClick,
          onSaveClick = onSaveClick
        )
      }
    },
    containerColor = Color.White
  ) { paddingValues ->

    Column(
      modifier = Modifier.fillMaxSize().padding(paddingValues).background(Color.White),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {

      Spacer(modifier = Modifier.height(18.dp))

      HeadingInfo(
        stringResource(R.string.add_thing_s),
        subHeading = null,
        contentDescription = stringResource(R.string.add_thing_txt),
        onInfoClick = { }
      )

      Spacer(modifier = Modifier.height(14.dp))

      // fillMaxSize lets the list take the height left under the heading and scroll on its own.
      LazyColumn(modifier = Modifier.fillMaxSize()) {
        // With no rows the list renders empty, while the header and heading are still shown.
        if (stations.value.isNotEmpty()) {
          itemsIndexed(stations.value) { index, thing ->
            ThingsListItem(thing, primaryColor) { toggle ->
              val list = stations.value.toMutableList()
              // index is the row's position in the deduplicated list, not in stationList. copy
              // replaces only that row, with isSelected set to the new value.
              list[index] = list[index].copy(isSelected = toggle)
              // Assigning a new list gives the state a value that differs from the previous one,
              // and that change is what makes Compose recompose the rows. Changing the old list in
              // place would not do this.
              stations.value = list
              // thing is the item captured before the copy, so its isSelected still holds the old
              // value. toggle carries the new one.
              onPeopleSelection(toggle, thing)
            }
          }
        }
      }

    }
  }
}

@Composable
@Preview
fun AddThingPreview() {

  // Seven sample rows with differing deviceType values, two of them preselected. They pass through
  // the same deduplication as real data.
  val stations = listOf(
    ThingsListItemModel(name = "Alex's iPhone", deviceType = 1, isSelected = true),
    ThingsListItemModel(name = "Living Room Light", deviceType = 7, isSelected = true),
    ThingsListItemModel(name = "Kitchen Thermostat", deviceType = 8, isSelected = false),
    ThingsListItemModel(name = "Alex's Android", deviceType = 9, isSelected = false),
    ThingsListItemModel(name = "Alex's School", deviceType = 11, isSelected = false),
    ThingsListItemModel(name = "Alex's's shop", deviceType = 10, isSelected = false),
    ThingsListItemModel(name = "Alex complex", deviceType = 5, isSelected = false)
  )

  PeopleAddThingsUi(
    primaryColor = colorResource(id = R.color.primary),
    onBackClick = { },
    onSaveClick = { },
    stationList = stations,
    onPeopleSelection = { enable, item -> }, )
}
