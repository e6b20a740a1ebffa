/*
 * Renders a scrolling router setup form and leaves all persistent data to the caller. The form
 * values come from a RouterSetupViewModel.RouterSetupFormState, and each edit goes back out
 * through a callback. The screen keeps only the chosen model's display name and image in local
 * state. On every recomposition it resyncs them from formState.routerModelIndex, so the caller's
 * form state decides which model is shown. The dropdown, the MAC field and the serial field report
 * through their callbacks. The submit button calls onClickNext, and the preview composes the
 * screen with empty lists.
 */
package com.bradavo.home.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.home.R
import com.bradavo.home.viewmodels.RouterSetupViewModel
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.PopUpSubmitBtn
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.onboard.CardImageComponent
import com.bradavo.uitoolkit.compose.basic.onboard.DeviceInputFields
import com.bradavo.uitoolkit.compose.basic.onboard.DeviceInputFields2
import com.bradavo.uitoolkit.compose.basic.onboard.DeviceModelDropdown
import com.bradavo.uitoolkit.compose.basic.onboard.NormalTextComponent

/**
 * deviceNameList and deviceImage are parallel lists indexed by model index. Whenever
 * formState.routerModelIndex is zero or more, it must be below the size of both lists, because
 * both are indexed with it directly.
 */
@Composable
fun RouterConfigurationUI(
    primaryColor: Color,
    steps: String,
    scanText: String,
    formState: RouterSetupViewModel.RouterSetupFormState,
    isBP: Boolean = false,
    showAppLogo: Boolean = false,
    onBackClick: () -> Unit,
    onMacAddressChange: (String) -> Unit,
    onSerialNumberChange: (String) -> Unit,
    onDeviceModelChange: (Int) -> Unit,
    deviceNameList: List<String>,
    deviceImage: List<Int>,
    onMacImageClick: () -> Unit,
    onSerialImageClick: () -> Unit,
    onClickNext: () -> Unit
) {
    // The placeholder label is only the initial value of the remembered state, so the dropdown
    // shows it until a model is chosen or synced from the form state.
    val defaultDeviceName = stringResource(R.string.select_gigaspire_or_gigapro_model)
    // Plain remember keeps the selection across recompositions but not across a configuration
    // change. After such a change, the sync below has to restore it from the form state.
    var selectedDeviceName by remember { mutableStateOf(defaultDeviceName) }
    // Track which image to show in CardImageComponent
    var selectedImageRes by remember { mutableIntStateOf(R.drawable.others_1) }

    // Sync UI state from the form state
    if (formState.routerModelIndex >= 0) {
        // This runs in every composition, so a non-negative index overrides any local choice each
        // time the screen recomposes. For example, index 2 shows deviceNameList[2] and
        // deviceImage[2]. A negative index leaves the local name and image unchanged.
        selectedDeviceName = deviceNameList[formState.routerModelIndex]
        selectedImageRes = deviceImage[formState.routerModelIndex]
    }

    // The system bar insets keep the header and content clear of the status and navigation bars.
    // innerPadding then moves the content below the top bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderLayout(
                isColorPrimary = false,
                showAppLogo = showAppLogo,
                backImgDesc = stringResource(id = R.string.header_back_img),
                menuImgDesc = stringResource(id = R.string.my_network_add_lay),
                onBackClick = onBackClick
            )
        },
        containerColor = Color.White,
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(Color.White),
                contentAlignment = Alignment.TopStart
            ) {
                // verticalScroll lets the column extend past the screen height, which the fixed
                // 290dp image card near the bottom makes likely.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // An empty steps string falls back to the step 1 resource text.
                        NormalTextComponent(
                            value = steps.ifEmpty { stringResource(R.string.step_1_of_7) },
                            color = colorResource(R.color.black_600)
                        )
                    }

                    // Tapping the heading's info action does nothing on this screen.
                    HeadingInfo(stringResource(R.string.device_details), null, "", "", onInfoClick = {})

                    Spacer(modifier = Modifier.height(5.dp))
                    Box(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        NormalTextComponent(
                            value = scanText,
                            color = colorResource(R.color.black_600)
                        )
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    Box(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 16.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The selection is matched back to its index with indexOf, so a
                            // duplicated name always resolves to its first position. With names
                            // ["A","B"] and images [i1,i2], choosing "B" gives index 1 and shows
                            // i2. A name not in the list gives -1 and the fallback image.
                            DeviceModelDropdown(
                                stringResource(R.string.model),
                                selectedDeviceName,
                                onItemSelected = { selectedName ->
                                    selectedDeviceName = selectedName
                                    val index = deviceNameList.indexOf(selectedName)
                                    // Update the displayed image in UI
                                    selectedImageRes = if (index >= 0 && index < deviceImage.size) {
                                        deviceImage[index]
                                    } else {
                                        R.drawable.others_1
                                    }
                                    // Propagate to ViewModel
                                    onDeviceModelChange(index)
                                },
                                "",
                                deviceNameList
                            )

                            Spacer(modifier = Modifier.height(16.dp))

                            // This field is controlled: it shows formState.macAddress, and edits
                            // change the display only after the caller stores them back into the
                            // form state.
                            DeviceInputFields(
                                stringResource(R.string.mac_address),
                                true,
                                formState.macAddress,
                                imgVector = null,
                                onMacImageClick,
                                onMacAddressChange
                            )

                            Spacer(modifier = Modifier.height(16.dp))

                            // The serial field follows the same controlled pattern with
                            // formState.serialNumber. Its second argument is false where the MAC
                            // field passes true.
                            DeviceInputFields2(
                                stringResource(R.string.serial_number),
                                false,
                                formState.serialNumber,
                                null,
                                onSerialImageClick,
                                onSerialNumberChange
                            )
                        }
                    }

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The fixed 43dp height sets the button's area regardless of its content.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(43.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The label is a literal rather than a string resource. The click goes
                            // straight to onClickNext, and nothing on this screen checks the
                            // fields first.
                            PopUpSubmitBtn(
                                primaryColor = primaryColor,
                                label = "Start Setup",
                                isBP = isBP,
                                saveBtnTestId = stringResource(R.string.setup_or_replace_router),
                                onClick = onClickNext
                            )
                        }

                        Spacer(modifier = Modifier.height(32.dp))

                        Box(
                            modifier = Modifier
                                .padding(start = 20.dp, end = 20.dp)
                                .fillMaxWidth(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The image starts as others_1 until a model is picked or synced from
                            // the form state.
                            CardImageComponent(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(290.dp),
                                imgRes = selectedImageRes // Always reflect the actual selected device
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        }
    )
}

//region Preview
@Preview(
    showBackground = true,
    showSystemUi = false,
    name = "Preview: Router Configuration Screen (Preview)"
)
/**
 * The preview passes empty name and image lists, so it only composes if the default form state's
 * routerModelIndex is negative. Otherwise the sync would index an empty list.
 */
@Composable
fun RouterConfigurationUIPreview() {
    // Mocks / sample state to make preview meaningful
    val deviceNameList:List<String> = emptyList()
    val deviceImage:List<Int> = emptyList()

    // All callbacks are no-ops, so interactions in the preview update only the local dropdown
    // state.
    RouterConfigurationUI(
        primaryColor = colorResource(id = R.color.orange_trouble),
        steps = "Step x of x",
        scanText = "Scan router QR",
        formState = RouterSetupViewModel.RouterSetupFormState(),
        isBP = true,
        showAppLogo = false,
        onBackClick = {},
        onMacAddressChange = {},
        onSerialNumberChange = {},
        onDeviceModelChange = {},
        deviceNameList = deviceNameList,
        deviceImage = deviceImage,
        onMacImageClick = {},
        onSerialImageClick = {},
        onClickNext = {}

    )
}
//endregion
