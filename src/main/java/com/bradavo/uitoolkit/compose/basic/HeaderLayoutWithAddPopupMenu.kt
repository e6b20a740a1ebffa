/*
 * Draws a white top bar with a back button on the left, an optional remotely loaded logo, and an
 * optional add button that opens a dropdown of menu items. The only local state is the expanded
 * flag, which the add button sets to true and which the dismiss request or any item selection sets
 * back to false. Taps are reported to the caller through the back and menu-selection callbacks.
 * Each menu item passes its screen value to onAddMenuSelected.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.PopupMenuItem
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * Lays out one row at least 58dp tall. The logo and the add button are shown only when their flags
 * are true. Each menu item in addMenuItems becomes one dropdown entry.
 */
@Composable
fun HeaderLayoutWithAddPopupMenu(
    isAddIconVisible: Boolean = false,
    //To show the app logo, the caller needs to pass the appLogo url
    showAppLogo: Boolean = false,
    appLogo: String = "",
    testIdBackBtn: String,
    testIdAddBtn: String = "",
    testIdAddDropdown: String = "",
    addMenuItems: List<PopupMenuItem>,
    onAddMenuSelected: (screen: String) -> Unit = { },
    onBackClick: () -> Unit = { },
    onAddClick: () -> Unit = { }
) {
    // This is remembered so the open or closed state of the dropdown survives recomposition. It
    // starts closed.
    var expanded by remember { mutableStateOf(false) }
    // Header Layout
    Row(
        Modifier.fillMaxWidth().defaultMinSize(minHeight = 58.dp).background(Color.White),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back Button
        Box(
            modifier = Modifier.defaultMinSize(minWidth = 58.dp, minHeight = 58.dp).clickable(onClick = { onBackClick() })
        ) {
            // The test tag is set on the icon here, not on the clickable box, so tests find the
            // back control through the icon node.
            Icon(
                painter = painterResource(id = R.drawable.v5_back_btn),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 16.dp, end = 16.dp)
                    .width(17.dp)
                    .height(17.dp)
                    .semantics { testTag = testIdBackBtn })
        }
        // Filler
        Spacer(modifier = Modifier.weight(1f))
        // When the logo is shown, a second spacer with the same weight splits the free width
        // equally on both sides of it. The logo then sits centred between the back button and the
        // add button, or between the back button and the right edge if there is no add button. The
        // provider_logo drawable appears while the image loads and also if loading fails.
        if (showAppLogo) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(appLogo).build(),
                contentDescription = "",
                modifier = Modifier.height(40.dp),
                placeholder = painterResource(R.drawable.provider_logo),
                error = painterResource(R.drawable.provider_logo),
                contentScale = ContentScale.Fit
            )
            // Filler
            Spacer(modifier = Modifier.weight(1f))
        }
        // The 58dp minimum matches the back button's box, so both tap targets are the same size.
        // Unlike the back button, the test tag goes on the clickable box itself.
        if (isAddIconVisible) {
            Box(
                modifier = Modifier
                    .defaultMinSize(minWidth = 58.dp, minHeight = 58.dp)
                    .clickable { expanded = true }.semantics { testTag = testIdAddBtn },
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.v5_add_btn),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 16.dp, end = 16.dp)
                        .width(17.dp)
                        .height(17.dp)
                )
                // The menu is declared inside the add button's box, so it opens relative to that
                // button. Tapping outside it calls onDismissRequest, which closes it without
                // reporting any selection.
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false },
                    modifier = Modifier
                        .background(Color.White)
                        .wrapContentWidth()
                ) {
                    // Every entry gets the same testIdAddDropdown tag, so entries can only be told
                    // apart by their text. On click, the screen value is reported first and then
                    // the menu is closed. For example, with the items "Add 1" and "Add 2", tapping
                    // "Add 2" passes that item's screen and hides the menu.
                    addMenuItems.forEach { item ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = item.description,
                                    fontSize = 16.sp,
                                    color = colorResource(id = R.color.black_600),
                                    fontWeight = FontWeight.W400,
                                    fontFamily = openSans
                                )
                            },
                            onClick = {
                                onAddMenuSelected(item.screen)
                                expanded = false
                            },
                            Modifier.semantics { testTag = testIdAddDropdown })
                    }
                }
            }
        }
    }
}

/**
 * Shows the add button with two entries. It leaves out the logo, so only the back button, the
 * spacer and the add button appear.
 */
@Preview
@Composable
fun PreviewHeaderLayoutWithAddPopupMenu() {
    HeaderLayoutWithAddPopupMenu(
        isAddIconVisible = true,
        testIdAddBtn = "",
        testIdBackBtn = "",
        addMenuItems = listOf(
            PopupMenuItem(description = "Add 1", screen = ""),
            PopupMenuItem(description = "Add 2", screen = ""),
        ),
    )
}
