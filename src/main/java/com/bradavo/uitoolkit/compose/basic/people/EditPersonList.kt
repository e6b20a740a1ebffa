/*
 * Shows each item as a full-width clickable row holding the item's list entry and a trailing
 * checkmark icon, with separate callbacks for tapping the row and tapping the icon; the preview
 * stacks three sample items.
 */
package com.bradavo.uitoolkit.compose.basic.people

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.basic.people.ThingsListInPeople
import com.bradavo.uitoolkit.compose.models.ThingsListItemModel

@Composable
fun EditPersonWithCancelIcon(thing: ThingsListItemModel, onClick : () -> Unit, onCancelClick: () -> Unit) {
    // Clickable comes before padding, so the 16dp padding is part of the tap area that calls
    // onClick, and Arrangement.End pushes the children to the right edge.
    Row(modifier = Modifier
        .fillMaxWidth()
        .clickable { onClick.invoke() }
        .padding(16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Gets the same onClick as the row, with the name passed apart from the model.
        ThingsListInPeople(model = thing, name = thing.name, onClick = onClick)

        // The icon's own clickable takes taps inside it, so they call onCancelClick instead of the
        // row's onClick; padding comes after size, so the drawing is inset 8dp within the 30dp
        // box.
        Icon(
            painter = painterResource(id = R.drawable.checkmark), contentDescription = null,
            modifier = Modifier
                .size(30.dp)
                .clickable { onCancelClick.invoke() }
                .padding(start = 8.dp)
        )
    }
}

@Preview(showSystemUi = true)
@Composable
fun EditPersonWithCancelIconPreview(){
    val list = listOf(
        ThingsListItemModel(name = "Jordan's iPhone", deviceType = 1, isSelected = true,
            canConfigureDevice = false),
        ThingsListItemModel(name = "Living Room Light", deviceType = 7, isSelected = true,
            canConfigureDevice = true),
        ThingsListItemModel(name = "Kitchen Thermostat", deviceType = 8, isSelected = false,
            canConfigureDevice = false),
    )

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        list.forEach {
            // Empty handlers, since the preview only shows layout.
            EditPersonWithCancelIcon(thing = it,
                onClick = {},
                onCancelClick = {})
        }

    }
}
