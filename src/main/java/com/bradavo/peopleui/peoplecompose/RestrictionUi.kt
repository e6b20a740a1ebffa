/*
 * Builds a restrictions screen in Jetpack Compose: a header with a back button and an info
 * heading, then a scrolling column with a description, up to four feature-gated switches and three
 * navigation rows for content, applications and websites. Everything shown is read from
 * RestrictionUiModel and peopleName, and every user action is handed to a callback parameter.
 * RestrictionUi itself keeps no state apart from the remembered scroll position, so switch and row
 * values change only when the caller recomposes it with new data. An empty peopleName selects the
 * default heading and description. The preview renders the screen with a default-constructed
 * model.
 */
package com.bradavo.peopleui.peoplecompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.peopleui.R
import com.bradavo.peopleui.peopleuimodel.RestrictionUiModel
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.people.PeopleDetailForTimeLimits
import com.bradavo.uitoolkit.compose.basic.people.ToggleWithText
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import com.bradavo.uitoolkit.R as UiToolkitR

/**
 * Only onRestrictionsInfoClick has no default, so callers must supply it along with the model and
 * peopleName; the other callbacks default to no-ops. onBackClick is nullable, and passing null
 * makes the back button do nothing instead of failing.
 */
@Composable
fun RestrictionUi(
    onBackClick: (() -> Unit)? = {},
    restrictionUiModel: RestrictionUiModel,
    onContentRestrictionClick: () -> Unit = {},
    onApplicationClick: () -> Unit = {},
    onWebsiteClick: () -> Unit = {},
    peopleName: String,
    showAppLogo: Boolean = false,
    onSafeSearchToggle: (Boolean) -> Unit = {},
    onDnsSwitchToggle: (Boolean) -> Unit = {},
    onYoutubeSwitchToggle: (Boolean) -> Unit = {},
    onIcloudToggle: (Boolean) -> Unit = {},
    onRestrictionsInfoClick: () -> Unit,
) {
    // Resolved here in the composable scope because stringResource is a composable call, while the
    // semantics block below is not composable and can only use the already resolved value.
    val restrictionTxt = stringResource(R.string.res_desc_label)

    // The system-bar inset padding keeps both the header and the content clear of the status and
    // navigation bars, and the Scaffold's innerPadding then pushes the content below the top bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            val headingRes =
                if (peopleName.isEmpty()) R.string.default_restrictions else R.string.restrictions

            Column {
                // The back action is wrapped in a lambda with a safe call, so a null onBackClick
                // becomes a no-op tap.
                HeaderLayout(
                    isColorPrimary = false,
                    showAppLogo = showAppLogo,
                    backImgDesc = stringResource(UiToolkitR.string.header_back_img),
                    menuImgDesc = "",
                    onBackClick = { onBackClick?.invoke() }
                )

                // The info icon carries the test tag "restrictions_info" so UI tests can find it,
                // and tapping it calls onRestrictionsInfoClick.
                HeadingInfo(
                    heading = stringResource(headingRes),
                    infoTestTag = "restrictions_info",
                    contentDescription = stringResource(R.string.res_title_label),
                    onInfoClick = onRestrictionsInfoClick
                )
            }
        },
        containerColor = Color.White,
        content = { innerPadding ->

            Column(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Spacer(modifier = Modifier.height(4.dp))

                // With peopleName empty the text is def_restrictions_info; otherwise restrict_v4
                // is formatted with the name, so a name of "Sam" is inserted as its argument.
                // Either way, the semantics block sets the same content description from
                // restrictionTxt, whichever text is shown.
                Text(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .semantics {
                            contentDescription = restrictionTxt
                        },
                    text =
                        if (peopleName.isEmpty())
                            stringResource(R.string.def_restrictions_info)
                        else stringResource(R.string.restrict_v4, peopleName),
                    color = colorResource(id = UiToolkitR.color.black_600),
                    fontSize = 15.sp,
                    fontFamily = openSans,
                    fontWeight = FontWeight.W400
                )

                // Each switch appears only when its flag in featuresResponse is true. isChecked
                // compares with == true, so a null restrictionsModelResponse or a null field shows
                // the switch as off instead of throwing.
                if (restrictionUiModel.featuresResponse.safeSearch) {
                    // The new switch value goes straight to onSafeSearchToggle. isChecked is read from
                    // restrictionUiModel on each composition.
                    ToggleWithText(
                        headingTxt = stringResource(R.string.safe_search_v4),
                        isChecked = restrictionUiModel.restrictionsModelResponse?.safesearch == true,
                        showSubText = true,
                        imgDescription = stringResource(R.string.res_ss_switch_btn),
                        subText = stringResource(R.string.res_ss_txt),
                        onToggleChange = {
                            onSafeSearchToggle(it)
                        }
                    )
                }

                if (restrictionUiModel.featuresResponse.youtubeRestriction) {
                    // Gated by youtubeRestriction and bound to the youtuberestriction field;
                    // changes go to onYoutubeSwitchToggle.
                    ToggleWithText(
                        headingTxt = stringResource(R.string.youtube_restriction),
                        isChecked = restrictionUiModel.restrictionsModelResponse?.youtuberestriction == true,
                        showSubText = true,
                        imgDescription = stringResource(R.string.res_yr_switch_btn),
                        subText = stringResource(R.string.res_yr_txt),
                        onToggleChange = {
                            onYoutubeSwitchToggle(it)
                        }
                    )
                }

                if (restrictionUiModel.featuresResponse.doH) {

                    // The doH flag gates this switch, which shows dnsoverhttps and reports changes
                    // to onDnsSwitchToggle.
                    ToggleWithText(
                        headingTxt = stringResource(R.string.block_dns_v4),
                        isChecked = restrictionUiModel.restrictionsModelResponse?.dnsoverhttps == true,
                        showSubText = true,
                        imgDescription = stringResource(R.string.dns_block_switch_btn),
                        subText = stringResource(R.string.dns_blockr_txt),
                        onToggleChange = {
                            onDnsSwitchToggle(it)
                        }
                    )
                }

                if (restrictionUiModel.featuresResponse.icloudrelay) {
                    // Gated by the icloudrelay feature flag and bound to the icloudrelay field of
                    // the restrictions response; changes go to onIcloudToggle.
                    ToggleWithText(
                        headingTxt = stringResource(R.string.icolud_v4),
                        isChecked = restrictionUiModel.restrictionsModelResponse?.icloudrelay == true,
                        showSubText = true,
                        imgDescription = stringResource(R.string.icloudrelay_switch_btn),
                        subText = stringResource(R.string.icloudrelay_txt),
                        onToggleChange = {
                            onIcloudToggle(it)
                        }
                    )
                }

                // The three navigation rows are always shown, whatever the feature flags are. Each
                // subtitle is computed by the model from the current Context, and a tap calls the
                // matching click callback.
                PeopleDetailForTimeLimits(
                    title = stringResource(id = R.string.content_restrictions),
                    subTitle = restrictionUiModel.getContentStatus(LocalContext.current),
                    contentDescription = stringResource(id = R.string.content_ress_lay),
                    onClick = onContentRestrictionClick,
                    footerImgContentDescription = stringResource(id = R.string.res_cr__arrow_img),
                    headingTxt = stringResource(id = R.string.res_cr_txt),
                    subText = stringResource(id = R.string.res_cr_value_txt)
                )

                // The subtitle comes from getApplicationStatus, and taps go to onApplicationClick.
                PeopleDetailForTimeLimits(
                    title = stringResource(id = R.string.applications),
                    subTitle = restrictionUiModel.getApplicationStatus(LocalContext.current),
                    contentDescription = stringResource(id = R.string.app_count_lay),
                    onClick = onApplicationClick,
                    footerImgContentDescription = stringResource(id = R.string.res_app_arrow_img),
                    headingTxt = stringResource(id = R.string.res_app_txt),
                    subText = stringResource(id = R.string.res_app_value_txt)
                )

                // The subtitle comes from getWebsiteStatus, and taps go to onWebsiteClick.
                PeopleDetailForTimeLimits(
                    title = stringResource(id = R.string.websites),
                    subTitle = restrictionUiModel.getWebsiteStatus(LocalContext.current),
                    contentDescription = stringResource(id = R.string.websites_lay),
                    onClick = onWebsiteClick,
                    footerImgContentDescription = stringResource(id = R.string.res_wb_arrow_img),
                    headingTxt = stringResource(id = R.string.res_wb_txt),
                    subText = stringResource(id = R.string.res_wb_value_txt)
                )
            }
        }
    )
}

/* ------------------ Preview ------------------ */

@Preview(showBackground = true)
@Composable
fun RestrictionUiPreview() {
    // The empty peopleName makes the preview show the default heading and description. Which
    // switches appear depends on the default feature flags of a freshly constructed
    // RestrictionUiModel.
    RestrictionUi(
        restrictionUiModel = RestrictionUiModel(),
        peopleName = "",
        onContentRestrictionClick = {},
        onApplicationClick = {},
        onWebsiteClick = {},
        onRestrictionsInfoClick = {}
    )
}
