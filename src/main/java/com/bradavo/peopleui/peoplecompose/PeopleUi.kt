/*
 * Builds the people screen as a Compose layout: a Scaffold with a bottom menu, then one scrolling
 * column holding an optional logo, a heading with an add button, and either an empty-state message
 * or the list of profiles. All data arrives through parameters and all user actions leave through
 * the callback lambdas, so the screen keeps no state of its own beyond the scroll position. The
 * preview at the end feeds it a fixed sample list.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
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
import com.bradavo.peopleui.R
import com.bradavo.peopleui.peopleuimodel.PeopleListUiModel
import com.bradavo.uitoolkit.compose.basic.BottomMenuItems
import com.bradavo.uitoolkit.compose.basic.BottomView
import com.bradavo.uitoolkit.compose.basic.CustomDivider
import com.bradavo.uitoolkit.compose.basic.people.HeadingInfoWithAddButton
import com.bradavo.uitoolkit.compose.basic.people.PeopleListItem
import com.bradavo.uitoolkit.compose.basic.people.PeopleListTitleAndSubText
import com.bradavo.uitoolkit.compose.basic.people.PoweredByText
import com.bradavo.uitoolkit.compose.models.ProfileListWithAvatar

/**
 * Renders one frame from its arguments; the caller must recompose with new values (for example an
 * updated peopleList or peopleCount) for the screen to change.
 */
@Composable
fun PeopleUi(
    primaryColor: Color,
    appLogo: String = "",
    isBradavoDevice: Boolean = true,
    isPeopleVisible: Boolean = true,
    showAppLogo: Boolean = false,
    peopleCount: Int,
    onAddClick: () -> Unit,
    peopleListUiModel: PeopleListUiModel,
    onPersonClick: (Int) -> Unit = {},
    peopleList: List<ProfileListWithAvatar>,
    onFooterClick: (BottomMenuItems) -> Unit = {},
    onResumeClick: (ProfileListWithAvatar) -> Unit = {},
    CIEPcustomName: String,
    isCIEPenabled: Boolean
) {
    // The system-bar insets padding keeps content clear of the status and navigation bars. The
    // bottom view gets the people item shown only when both isPeopleVisible and isBradavoDevice
    // are true, with PEOPLE passed as the selected entry.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        bottomBar = {
            BottomView(
                isPeopleVisible && isBradavoDevice,
                isBradavoDevice,
                BottomMenuItems.PEOPLE,
                primaryColor, onFooterClick
            )
        },
        containerColor = Color.White,
        content = { paddingValues ->

            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(paddingValues)
            ) {
                // Scrolls vertically, so a long list stays reachable above the bottom bar; the
                // scroll position is remembered across recompositions.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The logo request is built only when showAppLogo is true; while it loads, or
                    // if appLogo cannot be loaded (including the empty default), the bundled
                    // provider logo is drawn instead.
                    if (showAppLogo) {
                        val imageRequest = ImageRequest.Builder(LocalContext.current)
                            .data(appLogo)
                            .build()
                        AsyncImage(
                            model = imageRequest,
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .height(40.dp),
                            placeholder = painterResource(R.drawable.provider_logo),
                            error = painterResource(R.drawable.provider_logo),
                            contentScale = ContentScale.Fit,
                        )
                    }
                    Spacer(modifier = Modifier.height(26.dp))
                    val heading = stringResource(R.string.people_v4)
                    // The count is appended only when it is non-zero: with peopleCount 5 the
                    // heading reads "$heading (5)", and with 0 it shows the heading text alone.
                    // The info callback does nothing, and the add button forwards to onAddClick.
                    HeadingInfoWithAddButton(
                        heading = if (peopleCount != 0) "$heading ($peopleCount)" else heading,
                        info = "",
                        onInfoClicked = {},
                        onAddButtonClicked = { onAddClick() },
                        buttonText = stringResource(R.string.people_list_add_btn)
                    )

                    Spacer(modifier = Modifier.height(6.dp))
                    // With no profiles, the explanatory text is picked by
                    // peopleListUiModel.isParentalControl(), which switches between the full and
                    // the basic wording.
                    if (peopleList.isEmpty()) {
                        PeopleListTitleAndSubText(
                            if (peopleListUiModel.isParentalControl()) stringResource(R.string.this_allows_you_to) else stringResource(
                                R.string.this_allows_you_to_basic
                            )
                        )
                    } else {
                        // The index passed to onPersonClick is the position in peopleList, so the
                        // caller must resolve it against the same list it supplied. A null
                        // avatarUrl becomes an empty path.
                        peopleList.forEachIndexed { index, profileListWithAvatar ->
                            val imgPath = profileListWithAvatar.avatarUrl ?: ""
                            PeopleListItem(
                                primaryColor,
                                profileListWithAvatar,
                                stringResource(R.string.people_list_add_btn),
                                stringResource(R.string.pause_play_lay),
                                imgPath,
                                onResumeClick = { onResumeClick(profileListWithAvatar) },
                                onClick = {
                                    onPersonClick(index)
                                }
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            // The spacer and divider follow every item, including the last one.
                            CustomDivider()
                        }
                    }
                    // Takes the leftover height in the column, so the powered-by text sits below
                    // the list.
                    Spacer(modifier = Modifier.weight(1f))

                    // The powered-by text appears only when the feature is enabled and no custom
                    // name is set; a non-empty CIEPcustomName hides it.
                    if (isCIEPenabled && CIEPcustomName.isEmpty()) {
                        PoweredByText(
                            primaryColor,
                            stringResource(R.string.experience)
                        )
                    }
                }
            }
        })

}

/**
 * Previews the populated state with five people and the powered-by text visible; the logo stays
 * hidden because showAppLogo keeps its false default.
 */
@Preview
@Composable
fun PeopleUiPreview() {
    PeopleUi(
        primaryColor = colorResource(R.color.primary),
        peopleCount = 5,
        onAddClick = {},
        peopleListUiModel = PeopleListUiModel(),
        onPersonClick = {},
        peopleList = sampleProfileList(),
        onResumeClick = {},
        CIEPcustomName = "",
        isCIEPenabled = true
    )
}

/**
 * Returns five fixed profiles for the preview, each with an id string from "1" to "5" and no
 * avatar URL.
 */
fun sampleProfileList(): List<ProfileListWithAvatar> {
    return listOf(
        ProfileListWithAvatar("John Doe", "1", "", null, false, false, null, false, false),
        ProfileListWithAvatar("Jane Smith", "2", "", null, true, false, null, false, false),
        ProfileListWithAvatar("Router 1", "3", "", null, false, true, null, false, false),
        ProfileListWithAvatar("Router 2", "4", "", null, false, false, null, false, false),
        ProfileListWithAvatar("Device A", "5", "", null, false, false, null, false, false)
    )
}
