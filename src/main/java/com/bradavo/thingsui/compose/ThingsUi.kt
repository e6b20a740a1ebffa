/*
 * Renders a list screen of grouped items with a header and a bottom navigation bar. The caller
 * supplies four maps from group name to item rows, and the one remembered filter index chooses
 * which map the LazyColumn draws. Each non-empty group becomes a section title followed by its
 * rows. User actions go back out through callbacks: onAddClick from the plus icon, onThingSelected
 * with a row's id, and onFooterClick from the bottom bar. The preview builds four identical sample
 * maps by grouping items on deviceType.
 */
package com.bradavo.thingsui.compose

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.bradavo.thingsui.R
import com.bradavo.uitoolkit.compose.basic.BottomMenuItems
import com.bradavo.uitoolkit.compose.basic.BottomView
import com.bradavo.uitoolkit.compose.basic.SectionBreakTitle
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.BandwidthDivider
import com.bradavo.uitoolkit.compose.basic.thingsKit.SortByDropDown
import com.bradavo.uitoolkit.compose.basic.thingsKit.ThingsListNew
import com.bradavo.uitoolkit.compose.models.ThingsListItemModel

/**
 * All list data arrives through parameters, and the only state kept here is the filter index. The
 * heading count comes from deviceCount, not from the maps, so it need not match the number of rows
 * drawn.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun ThingsUi(
    primaryColor: Color,
    isBradavoDevice: Boolean = true,
    isPeopleVisible: Boolean = true,
    showAppLogo: Boolean = false,
    appLogo: String = "",
    deviceCount: Int,
    onAddClick: () -> Unit,
    thingsList: Map<String, List<ThingsListItemModel>>,
    typeThingsList: Map<String, List<ThingsListItemModel>>,
    peopleThingsList: Map<String, List<ThingsListItemModel>>,
    placesThingsList: Map<String, List<ThingsListItemModel>>,
    onThingSelected: (String) -> Unit = { },
    onFooterClick: (BottomMenuItems) -> Unit = {},
) {

    // Starts at 0, so the first frame shows thingsList. It is held with remember, which keeps it
    // across recomposition but not across a configuration change, so the filter resets to the full
    // list after one.
    var selectedFilterOption by remember { mutableStateOf(0) }

    // Re-evaluated on every recomposition after the index changes. For example, an index of 2
    // shows peopleThingsList, and any value outside 1..3 falls back to thingsList.
    val currentThingsList = when (selectedFilterOption) {
        1 -> typeThingsList
        2 -> peopleThingsList
        3 -> placesThingsList
        else -> thingsList
    }

    // System bar insets are applied to the whole Scaffold, which keeps both the top and bottom
    // bars clear of the status and navigation bars. In the bottom bar, the people tab is shown
    // only when isPeopleVisible and isBradavoDevice are both true.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar =  {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

             // appLogo is passed to Coil as the request data. The placeholder and error painters
             // use the same drawable, so the provider logo is visible both while loading and after
             // a failed load. The height is fixed at 40dp, and ContentScale.Fit scales the image
             // to that height without cropping.
             if (showAppLogo) {
                 AsyncImage(
                     model = ImageRequest.Builder(LocalContext.current)
                         .data(appLogo)
                         .build(),
                     contentDescription = "",
                     modifier = Modifier
                         .align(Alignment.CenterHorizontally)
                         .height(40.dp),
                     placeholder = painterResource(id = R.drawable.provider_logo),
                     error = painterResource(id = R.drawable.provider_logo),
                     contentScale = ContentScale.Fit
                 )
             }

                // This spacer is added whether or not the logo is shown, so the heading keeps the
                // same top gap in both cases.
                Spacer(modifier = Modifier.height(16.dp))

                // The end padding keeps the plus icon 16dp from the right edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // For example, with deviceCount = 4 the heading reads as the things_v4 string
                    // followed by " (4)". weight(1f) gives the heading all the width the icon does
                    // not use, which pushes the icon to the row's end. The info click is wired to
                    // an empty lambda, so tapping info does nothing here.
                    HeadingInfo(
                        heading = stringResource(R.string.things_v4) + " (" + deviceCount + ")",
                        modifier = Modifier.weight(1f),
                        infoTestTag = "",
                        contentDescription = stringResource(R.string.things_count_txt),
                        onInfoClick = { },
                    )
                    // The add icon is shown for Bradavo devices only. indication = null removes the
                    // press ripple, and the interaction source is remembered so it survives
                    // recomposition.
                    if (isBradavoDevice) {
                        val endIconInteractionSource = remember { MutableInteractionSource() }
                        // Color.Unspecified leaves the drawable's own colours untinted.
                        Icon(
                            painter = painterResource(R.drawable.plus),
                            contentDescription = "End Icon",
                            modifier = Modifier
                                .size(24.dp)
                                .clickable(
                                    interactionSource = endIconInteractionSource,
                                    indication = null,
                                    onClick = onAddClick
                                ),
                            tint = Color.Unspecified
                        )
                    }
                }
                // The dropdown is the only writer of selectedFilterOption. Without it, non-Bradavo
                // devices always see thingsList.
                if (isBradavoDevice) {
                    // Writing the state inside this lambda triggers recomposition, which selects
                    // the new map for the list below.
                    SortByDropDown(onOptionSelected = { selectedFilterOption = it })
                }
                // Gap between the header controls and the Scaffold content area.
                Spacer(modifier = Modifier.height(10.dp))
            }
        },
        bottomBar = {
            BottomView(
                isPeopleVisible = isPeopleVisible && isBradavoDevice,
                isBradavoDevice = isBradavoDevice,
                selectedMenu = BottomMenuItems.THINGS,
                primaryColor = primaryColor,
                onClick = onFooterClick
            )

        },
        containerColor = Color.White,
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .background(Color.White), contentAlignment = Alignment.TopStart
            ) {
                // Inside this builder, forEach emits items in the chosen map's own iteration
                // order, so section order is whatever order the caller's map keeps.
                LazyColumn {
                    currentThingsList.forEach { (group, devices) ->
                        if (devices.isNotEmpty()) {
                            // A group key that is an empty string is titled with the unassigned
                            // resource string. A group with no devices gets no title, and items(0)
                            // below adds nothing, so an empty group leaves no trace in the list.
                            item { SectionBreakTitle(title = group.ifEmpty { stringResource(R.string.unassigned) }, "") }
                        }
                        // Each index produces one row plus a divider, so a divider also follows
                        // the last row of every group.
                        items(devices.size) {
                            // Every row gets the same label resource. The click callback reports
                            // the id of the row at this index, not its position.
                            ThingsListNew(devices[it], label = stringResource(R.string.things_lay), isBradavoDevice = isBradavoDevice) {
                                onThingSelected(devices[it].id)
                            }
                            BandwidthDivider()
                        }
                    }
                }
            }
        }
    )
}

/**
 * Design-time preview only; it passes no click handlers beyond the required onAddClick.
 */
@Preview("Complete Screen")
@Composable
fun ThingsUiPreview() {

    // Grouping by deviceType as a string turns these four items into the keys "1", "2", "3" and
    // "0" with one item each, in insertion order. None of these keys is empty, so no unassigned
    // title appears in the preview.
    val thingsList = listOf(
        ThingsListItemModel(name = "Psadj", deviceType = 1, isThirdPartyDevice = true, canConfigureDevice = false),
        ThingsListItemModel(name = "Psadj", deviceType = 2, isThirdPartyDevice = true,canConfigureDevice = true),
        ThingsListItemModel(name = "Psadj", deviceType = 3, isThirdPartyDevice = true,canConfigureDevice = true),
        ThingsListItemModel(name = "Psadj", deviceType = 0, isThirdPartyDevice = false),
    ).groupBy { it.deviceType.toString() } // Group by type

    // This map has the same content as thingsList, so selecting a filter in the preview does not
    // change what is drawn.
    val typeThingsList = listOf(
        ThingsListItemModel(name = "Psadj", deviceType = 1, isThirdPartyDevice = true, canConfigureDevice = false),
        ThingsListItemModel(name = "Psadj", deviceType = 2, isThirdPartyDevice = true,canConfigureDevice = true),
        ThingsListItemModel(name = "Psadj", deviceType = 3, isThirdPartyDevice = true,canConfigureDevice = true),
        ThingsListItemModel(name = "Psadj", deviceType = 0, isThirdPartyDevice = false),
    ).groupBy { it.deviceType.toString() } // Group by type

    // Same sample items and grouping again, standing in for the people filter.
    val peopleThingsList = listOf(
        ThingsListItemModel(name = "Psadj", deviceType = 1, isThirdPartyDevice = true, canConfigureDevice = false),
        ThingsListItemModel(name = "Psadj", deviceType = 2, isThirdPartyDevice = true,canConfigureDevice = true),
        ThingsListItemModel(name = "Psadj", deviceType = 3, isThirdPartyDevice = true,canConfigureDevice = true),
        ThingsListItemModel(name = "Psadj", deviceType = 0, isThirdPartyDevice = false),
    ).groupBy { it.deviceType.toString() } // Group by type

    // Same sample items and grouping again, standing in for the places filter.
    val placesThingsList = listOf(
        ThingsListItemModel(name = "Psadj", deviceType = 1, isThirdPartyDevice = true, canConfigureDevice = false),
        ThingsListItemModel(name = "Psadj", deviceType = 2, isThirdPartyDevice = true,canConfigureDevice = true),
        ThingsListItemModel(name = "Psadj", deviceType = 3, isThirdPartyDevice = true,canConfigureDevice = true),
        ThingsListItemModel(name = "Psadj", deviceType = 0, isThirdPartyDevice = false),
    ).groupBy { it.deviceType.toString() } // Group by type

    // deviceCount 4 matches the four sample items, so the heading reads "(4)". isPeopleVisible and
    // the remaining callbacks keep their defaults.
    ThingsUi(
        primaryColor = colorResource(id = R.color.primary),
        isBradavoDevice = true,
        showAppLogo = true,
        appLogo = "",
        deviceCount = 4,
        onAddClick = {},
        thingsList = thingsList,
        typeThingsList = typeThingsList,
        peopleThingsList = peopleThingsList,
        placesThingsList = placesThingsList
    )
}
