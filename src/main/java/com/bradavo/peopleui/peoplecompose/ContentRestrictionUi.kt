/*
 * Draws a person's content-restriction screen: a top bar with a back action, a scrolling body with
 * a title, a text naming the person, a filter dropdown, then one switch row per category. The
 * composable keeps no state of its own apart from the scroll position. The current filter and each
 * category's blocked flag come in as parameters, and user changes go out through
 * onFilterTypeChange and onStatusChange. The caller must therefore pass updated values for the
 * screen to change. The preview at the end renders it with four sample categories.
 */
package com.bradavo.peopleui.peoplecompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.people.PeopleModel.Category
import com.bradavo.peopleui.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.mynetwork.HomeWifiHeader
import com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth.BandwidthDivider
import com.bradavo.uitoolkit.compose.basic.people.ContentRestrictionSwitchButton
import com.bradavo.uitoolkit.compose.basic.people.RestrictionDropDown
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun ContentRestrictionUi(
    onBackClick: () -> Unit = {},
    selectedOption: String,
    categories: List<Category>,
    showAppLogo:Boolean=false,
    onStatusChange: (Boolean, Category) -> Unit,
    onFilterTypeChange: (String) -> Unit={},
    peopleName: String
) {

    // Read here rather than inside the semantics block, because stringResource is composable and
    // the semantics lambda is not a composable context.
    val descriptionTxt=stringResource(id = R.string.description_txt)


    // Inset padding keeps the layout clear of the status and navigation bars, and innerPadding
    // below then pushes the body under the top bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderLayout(
                false,
                onBackClick = onBackClick,
                showAppLogo = showAppLogo,
                backImgDesc = stringResource(com.bradavo.uitoolkit.R.string.header_back_img),
                menuImgDesc = "",
            )
        },
        containerColor = Color.White,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .background(color = Color.White)
                .fillMaxWidth()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
        ) {
            // The 15dp horizontal padding wraps only the header, text and dropdown, so the
            // category rows further down span the full width.
            Column(
                modifier = Modifier.padding(horizontal = 15.dp)
            ) {
                HomeWifiHeader(
                    title = stringResource(id = R.string.content_restrictions),
                    buttonText = "",
                    onActionClick = {},
                    description = stringResource(id = R.string.content_restrictions_txt)
                )

                Spacer(modifier = Modifier.height(4.dp))
                // An empty peopleName picks the default string; otherwise the name fills the
                // format argument, e.g. "Alex" goes into restrict_content_v4.
                Text(
                    text = if (peopleName.isEmpty())
                        stringResource(id = R.string.restrict_content_v4_default)
                    else
                        stringResource(id = R.string.restrict_content_v4, peopleName),
                    modifier = Modifier.semantics {
                        // Screen readers hear descriptionTxt instead of the visible text, and
                        // heading() lets them jump to this line.
                        contentDescription = descriptionTxt
                        heading()
                    },
                    color = colorResource(id = com.bradavo.uitoolkit.R.color.black_600),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = openSans
                )

                Spacer(modifier = Modifier.height(16.dp))
                // The dropdown shows selectedOption as given and reports a new choice through
                // onFilterTypeChange.
                RestrictionDropDown(
                    "content_restriction_dropdown",
                    selectedOption,
                    onFilterTypeChange,
                    stringResource(id = R.string.category_selected_txt)
                )

                Spacer(modifier = Modifier.height(16.dp))

            }

            // Rows follow the list order with no keys; an empty list leaves only the header part
            // and dropdown.
            categories.forEach {

                // blocked is compared with == true, so a null flag shows as unblocked, and the
                // same value drives both isChecked and isAccessible. The callback passes the whole
                // Category together with the new switch value, so the caller can tell which row
                // changed. A null name shows as "Unknown".
                ContentRestrictionSwitchButton(
                    isChecked = it.blocked == true,
                    onCheckedChange = { newValue ->
                        onStatusChange(newValue, it)
                    },
                    label = it.name ?: "Unknown",
                    isAccessible = it.blocked == true,
                    switchContentDescription = stringResource(R.string.category_switch),
                    labelNameContentDescription = stringResource(R.string.content_restrictions_name_txt),
                    labelTxtStatus = stringResource(R.string.blocked_status)
                )

                // A divider follows every row, including the last one.
                BandwidthDivider(modifier = Modifier.fillMaxWidth())

            }

        }
    }
}
@Preview
@Composable
fun ContentRestrictionUiPreview() {
    // Sample data mixes blocked and unblocked categories so both switch states appear in the
    // preview.
    val list = listOf<Category>(
        Category(blocked = true, id = 1, name = "Movies"),
        Category(blocked = false, id = 2, name = "Music"),
        Category(blocked = true, id = 3, name = "Games"),
        Category(blocked = false, id = 4, name = "Social Media"))

    // An empty peopleName shows the default text, and the omitted parameters keep their defaults,
    // so showAppLogo is false.
    ContentRestrictionUi(categories = list,
        onBackClick = {},
        selectedOption = "Custom",
        onStatusChange = { _, _ -> },
        peopleName = "")
}
