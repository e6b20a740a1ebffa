/*
 * Renders a location picker made of a label row, a tappable box that shows the current value with
 * a down-arrow icon, a divider, and a Material3 dropdown of country names. Tapping the box toggles
 * remembered expansion state, and the box's measured size sets the menu width. Choosing an item
 * closes the menu, clears a first-time flag and reports the label through onValueChange. The shown
 * text is rebuilt from selectedItem on every recomposition, so the caller passes the chosen value
 * back in; with enableSwiss the Switzerland string overrides it until a first choice is made.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize

import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun DropDownMenu(info: String,
                 selectedItem: String,
                 dropDownId: String,
                 dropDownTextId: String,
                 testIconId: String,
                 enableSwiss : Boolean = false,
                 isBP : Boolean = false,
                 onLocationInfoClick: () -> Unit = {},
                 onValueChange: (String) -> Unit = {},
) {
    // Remembered across recompositions: toggled by a tap on the box, set false by dismissal or by
    // choosing an item.
    var isExpanded = remember { mutableStateOf(value = false) }
    // Stays true until any item is chosen and is read only when enableSwiss is set.
    var firstTime = remember { mutableStateOf(value = true) }
    // Not remembered, so it is rebuilt on each recomposition. The add below therefore never
    // accumulates: ten entries, or eleven with enableSwiss.
    var suggestions = mutableListOf("USA", "Canada", "Antigua and Barbuda", "Guyana",
        "Cayman", "Bermuda", "Ecuador", "Trinidad", "Costa Rica","South Africa")
    // Reset from the parameter on every recomposition, so the assignment in an item's onClick only
    // shapes the value passed to onValueChange.
    var selectedText = selectedItem
    // Holds the box's pixel size and is zero until the box is first laid out.
    var textFieldSize = remember { mutableStateOf(value = Size(0f, 0f)) }
    val downArrow =  R.drawable.v5_down_arrow

    // Switzerland stays preselected until the user picks an item from the menu
    if(enableSwiss){
        suggestions.add(stringResource(id = R.string.switzerland))
        selectedText = if(firstTime.value) {stringResource(id = R.string.switzerland)} else selectedText
    }



    Column(modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        InputLabelInfo(label = stringResource(id = R.string.location), labelInfo = info, isBP = isBP, onLocationInfoClick = onLocationInfoClick)
        Spacer(modifier = Modifier.height(10.dp))
        // The box records its pixel size after each layout, so the menu width follows it when the
        // screen width changes.
        Box(modifier = Modifier
            .fillMaxWidth()
            .clickable{isExpanded.value = !isExpanded.value}
            .onGloballyPositioned { coordinates -> textFieldSize.value = coordinates.size.toSize() }
            .background(color = Color.Transparent)
            .semantics(mergeDescendants = false) { testTag = dropDownId },
            contentAlignment = Alignment.TopStart
        ) {

            Text(text = selectedText,
                modifier = Modifier
                    .align(alignment = Alignment.CenterStart)
                    .padding(start = 0.dp, top = 0.dp, end = 32.dp, bottom = 0.dp)
                    .testTag(dropDownTextId),
                color = colorResource(id = if(isBP) R.color.black else R.color.white),
                fontSize = 16.sp, fontWeight = FontWeight(400),
                fontFamily = openSans
            )

            Icon(painter = painterResource(id = downArrow), contentDescription = "Dropdown Icon",
                  modifier = Modifier
                    .align(alignment = Alignment.CenterEnd)
                    .size(
                        width = 25.dp,
                        height = 35.dp
                    )
                      .semantics(mergeDescendants = false) { testTag = testIconId },
                tint = if(isBP) Color.Black else Color.White)
        }
          Spacer(modifier = Modifier.height(10.dp))
        HorizontalDivider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = colorResource(id = if(isBP) R.color.black else R.color.white))

        // The stored pixel width is converted with the current density so the menu matches the
        // box. For example, 1080px at density 3 gives 360dp.
        DropdownMenu(expanded = isExpanded.value,
            onDismissRequest = {isExpanded.value = false},
            modifier = Modifier
                .background(colorResource(id = R.color.white))
                .align(alignment = Alignment.CenterHorizontally)
                .width(with(LocalDensity.current) { textFieldSize.value.width.toDp() }),
            ) {

            suggestions.forEach {
                label -> DropdownMenuItem(text = { Text(label,
                color = colorResource(id = if(isBP) R.color.black else R.color.black_600),
                fontSize = 16.sp, fontWeight = FontWeight(400), fontFamily = openSans ) },
                onClick = { selectedText = label
                    isExpanded.value = false
                    firstTime.value = false
                    onValueChange(selectedText)
                }
            )
            }

        }

        }

}
@Preview
@Composable
fun locationPreview(){
    // With isBP true the preview uses the black text and tint, and it leaves the text and icon
    // test tags empty.
    DropDownMenu(info = "string", selectedItem = "USA", dropDownId = "dropdown", dropDownTextId = "", testIconId = "", isBP = true)
}
