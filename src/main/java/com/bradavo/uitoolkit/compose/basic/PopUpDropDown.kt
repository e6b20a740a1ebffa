/*
 * Renders a location picker made of a label, a tappable row with the current choice and a
 * down-arrow icon, a divider, and a dropdown menu with a fixed list of country names. Tapping the
 * row opens or closes the menu. Picking an entry stores it in remembered state, closes the menu
 * and reports the label through onValueChange. The row's measured size is kept in state and used
 * as the menu's width. With enableSwiss set, one extra localized entry is appended and shown as
 * the selection until the first pick.
 */
package com.bradavo.uitoolkit.compose.basic

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.compose.runtime.Composable

import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.gray_Text
import com.bradavo.uitoolkit.compose.uiThemes.getOpenSans

@SuppressLint("UnusedColumnInLazyList", "AutoboxingStateCreation")
@Composable
public fun PopUpDropDownMenu(
    dropDownId: String,
    selectedItem: String,
    dropDownText: String,
    enableSwiss: Boolean = false,
    isBP: Boolean = false, onValueChange: (String) -> Unit = {}
) {

    // Drives the menu's visibility: the row click flips it, and dismissal or choosing an entry
    // sets it false.
    var expanded by remember { mutableStateOf(false) }
    // Built fresh on each recomposition rather than remembered, so the conditional add below
    // yields exactly one extra entry each time instead of piling up duplicates.
    val suggestions = mutableListOf("USA", "Canada", "Antigua and Barbuda", "Guyana", "Cayman", "Bermuda", "Ecuador", "Trinidad", "Costa Rica", "South Africa")
    // Seeded from selectedItem only on first composition; remember has no key, so a later
    // different selectedItem from the caller does not replace what is shown.
    var selectedText by remember { mutableStateOf(selectedItem) }
    // Holds Size.Zero until the row's first layout pass reports its real size.
    var textfieldSize by remember { mutableStateOf(Size.Zero)}
    // Stays true until an entry is chosen and gates the enableSwiss override of selectedText.
    var firstTime by remember { mutableStateOf(true) }
    val icon = R.drawable.v5_down_arrow
    val source = remember { MutableInteractionSource() }
    // This block runs on every recomposition, so while firstTime is true it overwrites
    // selectedText each time. For example, with selectedItem "USA" and enableSwiss true, the row
    // shows the localized entry, not "USA".
    if (enableSwiss) {
        suggestions.add(stringResource(id = R.string.switzerland))
        // Switzerland stays preselected until the user picks an item
        selectedText = if (firstTime) stringResource(id = R.string.switzerland) else selectedText
    }
    Column(
        modifier = Modifier.padding(0.dp, 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        PopUpInputLabel(
            stringResource(
                id = R.string.location
            )
        )
        Spacer(Modifier.height(10.dp))
        // onGloballyPositioned records the row's pixel size after each layout, and DropdownMenu
        // reads that size below.
        Box(
            modifier = Modifier

                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .onGloballyPositioned { coordinates ->
                    textfieldSize = coordinates.size.toSize()
                }
                .background(Color.Transparent)

                .semantics(mergeDescendants = false) { testTag = dropDownId }){
            // The 32.dp end padding keeps long names from running under the icon, which is aligned
            // at CenterEnd.
            Text(
                text = selectedText,
                modifier = Modifier

                    .align(Alignment.BottomStart)
               .padding(end = 32.dp).testTag(dropDownText),
                color = gray_Text,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = getOpenSans()
                )
            )
            // isBP switches the tint to black instead of black_600.
            Icon(
                painterResource(icon), contentDescription = "Dropdown Icon",
                modifier = Modifier

                    .align(Alignment.CenterEnd)
                    .height(35.dp)
                    .width(21.dp)
                    .padding(top = 5.dp, bottom = 5.dp),

                tint = colorResource(if(isBP) R.color.black else R.color.black_600)
            )
        }
        Spacer(Modifier.height(10.dp))
        // isBP likewise switches the divider colour to black instead of light_grey.
        Divider(
            modifier = Modifier

                .fillMaxWidth(),
            thickness = 1.dp,
            color = colorResource(if(isBP) R.color.black else R.color.light_grey)
        )
        // The stored pixel width is converted to dp with the current density; a 720 px row at
        // density 2.0 gives a 360.dp menu.
        DropdownMenu(
            expanded = expanded,

            onDismissRequest = { expanded = false },
            modifier = Modifier

                .background(Color.White)
                .width(
                    with(LocalDensity.current) { textfieldSize.width.toDp() }
                )
                .clickable(
                    interactionSource = source,
                    indication = null, onClick = {

                    }
                )) {
            // Each entry sets the text, closes the menu and clears firstTime, so the enableSwiss
            // override stops, then passes its label to onValueChange. Every entry carries the same
            // test tag as the row.
            suggestions.forEach { label ->
                DropdownMenuItem(text ={ Text(text = label,color= colorResource(id = R.color.black_500),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = getOpenSans()
                ) }, onClick = {
                    selectedText =label
                    expanded=false
                    firstTime=false

                    onValueChange(label)

                }, modifier = Modifier.semantics(mergeDescendants = false) { testTag = dropDownId })

            }
        }
    }
}
