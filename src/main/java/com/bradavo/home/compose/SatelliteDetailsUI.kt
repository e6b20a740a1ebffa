/*
 * Renders a screen where the user enters a satellite's MAC address, serial number and FSAN, and
 * holds none of that data itself. The caller passes in the current text and receives each edit,
 * image tap, back press and Next press through separate callbacks. A Scaffold puts a header with a
 * back button above a scrolling-free column: a heading, a line of instructions, the three input
 * fields and a Next button aligned to the right. Because the fields only show the strings passed
 * in, typed text appears only after the caller feeds the new value back in.
 */
package com.bradavo.home.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.home.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.mynetwork.equipment.OutLinedButtonWithIcon
import com.bradavo.uitoolkit.compose.basic.onboard.DeviceInputFields
import com.bradavo.uitoolkit.compose.basic.onboard.DeviceInputFields2
import com.bradavo.uitoolkit.compose.basic.onboard.NormalTextComponent

/**
 * Each text field is bound to one String parameter and one change callback, and each field's image
 * tap goes to its own callback. isBP and showAppLogo default to false, so callers can leave them
 * out. The other parameters have no defaults.
 */
@Composable
fun SatelliteDetailsUI(
    primaryColor: Color,
    macAddress: String,
    serialNumber: String,
    fsan: String,
    isBP: Boolean = false,
    showAppLogo: Boolean = false,
    onMacAddressChange: (String) -> Unit,
    onSerialNumberChange: (String) -> Unit,
    onFsanChange: (String) -> Unit,
    onMacImageClick: () -> Unit,
    onSerialImageClick: () -> Unit,
    onFsImageClick: () -> Unit,
    onBackClick: () -> Unit,
    onClick: () -> Unit
) {
    // The system-bar inset padding keeps the header and body out from under the status and
    // navigation bars. The Scaffold's innerPadding then pushes the body below the header, so
    // neither overlaps.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderLayout(
                isColorPrimary = false,
                showAppLogo = showAppLogo,
                backImgDesc = stringResource(id = R.string.header_back_img),
                menuImgDesc = "",
                onBackClick = onBackClick)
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
                // Horizontally centred, but the boxes below give their content 16.dp of padding on
                // each side.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Only the heading text is used here. The sub-heading and test tag are empty,
                    // and the info click does nothing.
                    HeadingInfo(
                        heading = stringResource(id = R.string.satellite_details),
                        subHeading = "",
                        infoTestTag = "",
                        onInfoClick = {})
                    Spacer(modifier = Modifier.height(5.dp))
                    Box(
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        NormalTextComponent(
                            value = stringResource(R.string.enter_your_satellite_details_manually),
                            color = colorResource(id = R.color.black_600)
                        )
                    }

                    // The bottom padding of 16.dp leaves space under the Next button inside this
                    // padded box.
                    Box(
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 16.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            Spacer(modifier = Modifier.height(28.dp))
                            // The MAC field uses DeviceInputFields with setTextBox = true. The
                            // serial and FSAN fields use DeviceInputFields2 with setReadOnly =
                            // false, so the first field may look or behave unlike the other two.
                            DeviceInputFields(
                                label = stringResource(R.string.mac_address),
                                setTextBox = true,
                                textFields = macAddress,
                                onImageClick = { onMacImageClick() },
                                onChange = onMacAddressChange
                            )

                            Spacer(modifier = Modifier.height(16.dp))
                            // Changes go straight to onSerialNumberChange. The image tap is
                            // wrapped in a lambda that calls onSerialImageClick.
                            DeviceInputFields2(
                                label = stringResource(id = R.string.serial_number),
                                setReadOnly = false,
                                textValue = serialNumber,
                                onImageClick = { onSerialImageClick() },
                                onChange = onSerialNumberChange
                            )

                            Spacer(modifier = Modifier.height(16.dp))
                            // Built the same way as the serial field, but bound to fsan and its
                            // own two callbacks.
                            DeviceInputFields2(
                                label = stringResource(id = R.string.fsan_number),
                                setReadOnly = false,
                                textValue = fsan,
                                onImageClick = { onFsImageClick() },
                                onChange = onFsanChange
                            )

                            Spacer(modifier = Modifier.height(25.dp))
                            // A full-width box with CenterEnd alignment pins the Next button to
                            // the right edge, even though the column centres its other children.
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.CenterEnd
                            ) {
                                // onClick fires whatever the three fields contain. Nothing in this
                                // composable checks the values before calling it.
                                OutLinedButtonWithIcon(
                                    primaryColor = primaryColor,
                                    onClick = { onClick() },
                                    isBP = isBP,
                                    text = stringResource(id = R.string.next)
                                )
                            }
                        }
                    }
                }
            }
        })
}

/**
 * Renders the screen in the IDE preview only, with no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
fun SatelliteDetailsUIPreview() {
    // The empty strings are passed by position as macAddress, serialNumber and fsan, so the fields
    // render blank. The uitoolkit danger colour stands in as primaryColor, isBP = true shows that
    // button variant, and showAppLogo keeps its false default.
    SatelliteDetailsUI(
        colorResource(id = com.bradavo.uitoolkit.R.color.danger),
        "",
        "",
        "",
        onMacAddressChange = {},
        onSerialNumberChange = {},
        onFsanChange = {},
        onMacImageClick = {},
        onSerialImageClick = {},
        onFsImageClick = {},
        onBackClick = {},
        isBP = true,
        onClick = {})
}
