/*
 * Draws the bottom menu as a white column with a divider above one row of tabs. BottomMenuEntry
 * builds each tab from an enum value, an icon, a label and a test tag. The selected tab uses
 * primaryColor and semibold text, the others grey. A tap on a different tab passes its enum value
 * to onClick, and the highlight moves only when the caller passes a new selectedMenu.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import com.bradavo.uitoolkit.compose.uiThemes.primary

/**
 * The bottom menu bar shared by the five tab screens.
 *
 * Every caller already passes `isPeopleVisible && isBradavoDevice` as isPeopleVisible, so People
 * is the only tab that depends on the device and isBradavoDevice hides nothing more here: the
 * network, things and settings screens exist for every router. The parameter is kept so that all
 * five call sites keep their positional shape.
 */
@Composable
fun BottomView(
    isPeopleVisible: Boolean = true,
    isBradavoDevice: Boolean = true,
    selectedMenu: BottomMenuItems = BottomMenuItems.HOME,
    primaryColor: Color = primary,
    onClick: (BottomMenuItems) -> Unit = {}
) {
    Column(modifier = Modifier.fillMaxWidth().background(Color.White)) {
        HorizontalDivider(color = colorResource(id = R.color.light_grey))
        // Each entry takes weight(1f), so all tabs share the width equally and SpaceEvenly has no
        // spare room to spread; hiding People leaves four wider tabs.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The tag strings are what testTag exposes for each tab, so a lookup by tag must use
            // exactly these strings.
            BottomMenuEntry(BottomMenuItems.HOME, R.drawable.toolkit_menu_home, R.string.toolkit_menu_home, "bottom_menu_home", selectedMenu, primaryColor, onClick)
            BottomMenuEntry(BottomMenuItems.NETWORK, R.drawable.toolkit_menu_network, R.string.toolkit_menu_network, "bottom_menu_network", selectedMenu, primaryColor, onClick)
            // People is the only tab that can be hidden; while it is hidden, a selectedMenu of
            // PEOPLE highlights no tab.
            if (isPeopleVisible) {
                BottomMenuEntry(BottomMenuItems.PEOPLE, R.drawable.toolkit_menu_people, R.string.toolkit_menu_people, "bottom_menu_people", selectedMenu, primaryColor, onClick)
            }
            BottomMenuEntry(BottomMenuItems.THINGS, R.drawable.toolkit_menu_things, R.string.toolkit_menu_things, "bottom_menu_things", selectedMenu, primaryColor, onClick)
            BottomMenuEntry(BottomMenuItems.SETTINGS, R.drawable.toolkit_menu_settings, R.string.toolkit_menu_settings, "bottom_menu_settings", selectedMenu, primaryColor, onClick)
        }
    }
}

/**
 * One tab: icon over label. `selectable` merges the label into the tab's node and marks it
 * selected, so tests can click the tab by its text and check which one is current.
 */
@Composable
private fun RowScope.BottomMenuEntry(
    item: BottomMenuItems,
    @DrawableRes icon: Int,
    @StringRes label: Int,
    testId: String,
    selectedMenu: BottomMenuItems,
    primaryColor: Color,
    onClick: (BottomMenuItems) -> Unit
) {
    // Compared by enum value, so exactly one entry is highlighted when selectedMenu names a tab
    // that is shown.
    val isSelected = item == selectedMenu
    // One color drives both the icon tint and the label, so the two always match.
    val color = if (isSelected) primaryColor else colorResource(id = R.color.black_500)
    // weight comes from RowScope, which is why this entry extends RowScope and can only be placed
    // in a Row.
    Column(
        modifier = Modifier
            .weight(1f)
            // Tapping the tab already shown does nothing, so the screen is not rebuilt for nothing.
            .selectable(
                selected = isSelected,
                role = Role.Tab,
                onClick = { if (!isSelected) onClick(item) }
            )
            .testTag(testId)
            .padding(vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The grey PNG is tinted, so one image serves both states.
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            tint = color,
            modifier = Modifier.size(22.dp)
        )
        Spacer(modifier = Modifier.height(2.dp))
        // Semibold marks the current tab as well as the color.
        Text(
            text = stringResource(id = label),
            color = color,
            fontSize = 11.sp,
            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
            fontFamily = openSans
        )
    }
}

/**
 * The arguments are positional (isPeopleVisible, isBradavoDevice, selectedMenu, primaryColor,
 * onClick), so reordering BottomView's parameters changes what this call means.
 */
@Preview(showBackground = true)
@Composable
fun BottomViewPreview() {
    BottomView(true, true, BottomMenuItems.NETWORK, primary, {})
}
