package com.bradavo.networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bradavo.networkui.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.LabelWithInfo
import com.bradavo.uitoolkit.compose.basic.PlayStoreButtonWithCaption
import com.bradavo.uitoolkit.compose.basic.SectionBreakTitle
import com.bradavo.uitoolkit.compose.basic.mynetwork.ArloServiceListItem
import com.bradavo.uitoolkit.compose.basic.mynetwork.ArloServiceListModel
import com.bradavo.uitoolkit.compose.basic.mynetwork.StartIconHeader

/**
 * Composable view for the ArloCameraServiceListScreen.
 *
 *
 * This composable function is used to create the ArloCameraServiceListScreen view. It takes in the
 * necessary parameters and composables and renders the view on the screen.
 *
 *
 * @param isBradavoDevice : Boolean value to get the bradavo brand app
 * @param primaryColor  : Primary color of the app
 * @param showAppLogo   : Boolean value to show the app logo in the header
 * @param serviceDisplayName: Display name of the service
 * @param serviceKeyName: Unique key of the service (e.g. arlo)
 * @param accountNumber : Unique account number of the service.
 * @param serviceList   : A list of service data items represented by [ArloServiceListModel]
 * objects. Each item contains service list data like name and provider.
 * @param onBackClick   : A lambda function that is called when the back button is clicked.
 * @param onPlayStoreButtonClicked : A lambda function that is called when the Play Store button is clicked.
 * @param onServiceRowItemClicked : A lambda function that is called when the service row item is clicked.
 *
 */

@Composable
fun ArloListOfCameraServiceUi(
    isBradavoDevice: Boolean = false,
    primaryColor: Color = colorResource(id = com.bradavo.uitoolkit.R.color.primary),
    showAppLogo: Boolean = false,
    serviceDisplayName: String,
    serviceKeyName: String,
    accountNumber: String,
    serviceList: List<ArloServiceListModel> = emptyList(),
    onBackClick: () -> Unit = {},
    onPlayStoreButtonClicked: () -> Unit = {},
    onServiceRowItemClicked: (ArloServiceListModel) -> Unit = {},
) {

    // The system-bar insets go on the Scaffold, so both bars sit inside the system bars. The
    // content below uses the Scaffold's own paddingValues to stay clear of the top bar and the
    // Play Store bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            val backLabel = stringResource(id = R.string.my_network_back_lay)
            val addLabel = stringResource(id = R.string.my_network_add_lay)

            HeaderLayout(
                isColorPrimary = false,
                showAppLogo = showAppLogo,
                backImgDesc = backLabel,
                menuImgDesc = addLabel,
                onBackClick = onBackClick
            )
        },
        bottomBar = {
            PlayStoreButtonWithCaption(
                onPlayStoreButtonClicked,
                stringResource(id = R.string.googleplay_img)
            )
        },
        containerColor = Color.White
    ) { paddingValues ->

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color.White)
        ) {

            // The header stays at the top and the camera section follows it in the same column.
            Column {

                /** Header Text */
                Column(modifier = Modifier.padding(start = 16.dp)) {

                    // Passing null for startIc shows no leading icon. The content description
                    // reuses the account label string.
                    StartIconHeader(
                        startIc = null,
                        title = serviceDisplayName,
                        description = serviceKeyName,
                        testTag = stringResource(id = R.string.arlo_profile_img),
                        contentDescription = stringResource(id = R.string.v4_arlo_account)
                    )

                    // The account number is the second positional argument, between the named
                    // title and testTag.
                    LabelWithInfo(
                        title = stringResource(id = R.string.v4_arlo_account),
                        accountNumber,
                        testTag = stringResource(id = R.string.account_num_txt),
                        contentDescription = stringResource(id = R.string.account_num_value_txt)
                    )
                }

                // With an empty list the section title and rows are left out, and only the header
                // and account number are shown.
                if (serviceList.isNotEmpty()) {

                    SectionBreakTitle(
                        title = stringResource(id = R.string.v5_arlo_),
                        testTag = stringResource(id = R.string.camera_list_txt)
                    )

                    /** Camera List */
                    Column {
                        // Each row's testTag ends in its index, for example "...0" and "...1" for
                        // two rows, so every row can be told apart. The subtitle, title and status
                        // tags are the same on every row, so tests must look them up inside one
                        // row.
                        serviceList.forEachIndexed { index, service ->
                            ArloServiceListItem(
                                service,
                                onClick = { onServiceRowItemClicked(service) },
                                testTag = stringResource(id = R.string.arlo_list_item) + index,
                                subtitleTestTag = stringResource(id = R.string.sub_name_txt),
                                titleTestTag = stringResource(id = R.string.name_txt),
                                statusTestTag = stringResource(id = R.string.battery_status_img)
                            )
                        }
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun ArloListOfCameraServicePreview() {

    // Two items, so the section title shows and row tags with indexes 0 and 1 can be checked.
    ArloListOfCameraServiceUi(
        isBradavoDevice = true,
        serviceDisplayName = "Arlo",
        serviceKeyName = "arlo",
        accountNumber = "435245",
        serviceList = listOf(
            ArloServiceListModel(
                "Pro4 Famil",
                "Arlo-Smart-Premier",
                "Low",
                "KL343q"
            ),
            ArloServiceListModel(
                "Doorbell",
                "Arlo-Smart-Elite",
                "Medium",
                "KL343q"
            ),
        )

    )
}

/**
 * Doubled font scale with an empty list shows the header-only layout, with a spaced account
 * number, under large text.
 */
@Preview(fontScale = 2f)
@Composable
fun ArloListOfCameraServicePreviewFontScale() {
    ArloListOfCameraServiceUi(
        isBradavoDevice = true,
        serviceDisplayName = "Arlo",
        serviceKeyName = "arlo",
        accountNumber = "234252 235",
        serviceList = listOf()
    )
}
