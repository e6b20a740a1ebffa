/*
 * Builds the home dashboard screen in Compose as a scaffold with a bottom menu and a vertically
 * scrolling column holding a header, profile block, network card, things card and an optional
 * People and Places row. Data comes in through a DashboardUiModel plus plain strings for the
 * bandwidth figures, and is handed to the uitoolkit composables. Taps go back out through the
 * callback parameters. Two flags decide what is shown: isBradavoDevice and isPeopleVisible. The
 * People card and its bottom-menu entry need both flags to be true. The only state held here is
 * the remembered scroll position; the two previews feed sample inputs into the same function.
 */
package com.bradavo.home.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradavo.home.R
import com.bradavo.home.model.DashboardResponseModel
import com.bradavo.home.uimodels.DashboardUiModel
import com.bradavo.uitoolkit.compose.basic.BottomMenuItems
import com.bradavo.uitoolkit.compose.basic.BottomView
import com.bradavo.uitoolkit.compose.basic.dashboard.DashBoardNetWorkCard
import com.bradavo.uitoolkit.compose.basic.dashboard.DashboardUserProfile
import com.bradavo.uitoolkit.compose.basic.dashboard.NotificationBellWithBadge
import com.bradavo.uitoolkit.compose.basic.dashboard.PlaceAndPeopleCardView
import com.bradavo.uitoolkit.compose.basic.dashboard.ThingsCardView

/**
 * Home dashboard screen. It shows the logo header, profile, network card, things card and, on
 * Bradavo devices, the People and Places cards. Every callback defaults to a no-op, and the text
 * defaults to empty.
 */
@Composable
fun DashBoardUi(
    primaryColor: Color,
    appLogo: String = "",
    isBradavoDevice: Boolean = true,
    isPeopleVisible: Boolean = true,
    showBandwidth: Boolean = false,
    dashboardUiModel: DashboardUiModel = DashboardUiModel(),
    onProfileClick: () -> Unit = {},
    onNetworkClick: () -> Unit = {},
    onThingsClick: () -> Unit = {},
    onPeopleClick: () -> Unit = {},
    onPlaceClick: () -> Unit = {},
    onNotificationClick: () -> Unit = {},
    downloadUnit: String = "",
    uploadUnit: String = "",
    limitExceeded: String = "",
    download: String = "",
    upload: String = "",
    ping: String = "",
    lastTestRanOn: String = "",
    onFooterClick: (BottomMenuItems) -> Unit = {},
) {
    // The system-bar insets are applied to the whole scaffold. BottomView's first argument is true
    // only when both flags are true, so a non-Bradavo device passes false even though
    // isPeopleVisible defaults to true. A tapped menu item is forwarded unchanged to
    // onFooterClick.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        bottomBar = {
            BottomView(
                isPeopleVisible && isBradavoDevice,
                isBradavoDevice, BottomMenuItems.HOME, primaryColor, { onFooterClick(it) }
            )
        },
        containerColor = Color.White,
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // The 15dp horizontal padding comes before verticalScroll, so it sits outside the
            // scrolling area and the content scrolls inside fixed side margins.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 15.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(20.dp))
                // The header is a two-slot constraint row: the logo is pinned to the start and the
                // bell or its placeholder to the end. Linking each slot to the parent's top and
                // bottom centres it vertically within the taller of the two.
                ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                    val (logoRef, notificationRef) = createRefs()
                    Box(
                        modifier = Modifier
                            .height(45.dp)
                            .constrainAs(logoRef) {
                                start.linkTo(parent.start)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        val context = LocalContext.current
                        // The request is rebuilt from appLogo on each recomposition of this box;
                        // LocalContext is read here because Coil's builder needs a Context.
                        val imageRequest = ImageRequest.Builder(context)
                            .data(appLogo)
                            .build()
                        // The same provider_logo drawable serves as both placeholder and error
                        // image. It shows while the logo loads and stays if the load fails.
                        AsyncImage(
                            model = imageRequest,
                            modifier = Modifier.align(Alignment.TopCenter),
                            contentDescription = "",
                            placeholder = painterResource(R.drawable.provider_logo),
                            error = painterResource(R.drawable.provider_logo),
                            contentScale = ContentScale.Fit
                        )
                    }
                    // The notification bell is shown only on Bradavo devices.
                    if (isBradavoDevice) {
                        Box(
                            modifier = Modifier
                                .wrapContentSize()
                                .constrainAs(notificationRef) {
                                    end.linkTo(parent.end)
                                    top.linkTo(parent.top)
                                    bottom.linkTo(parent.bottom)
                                },
                            contentAlignment = Alignment.TopStart
                        ) {
                            // A missing response or a null unread count both fall back to 0, so
                            // the bell always receives a number.
                            val notificationCount =
                                dashboardUiModel.dashboardResponse?.notifUnreadCount ?: 0
                            NotificationBellWithBadge(
                                primaryColor, notificationCount,
                                stringResource(R.string.header_right_img),
                                stringResource(R.string.notification_count_lay),
                                { onNotificationClick() }
                            )
                        }
                    } else {
                        // Placeholder for non-Bradavo devices, at the same 45dp height as the logo
                        // box, so the header row stays the same height when the bell is hidden.
                        Spacer(
                            modifier = Modifier
                                .height(45.dp)
                                .constrainAs(notificationRef) {
                                    end.linkTo(parent.end)
                                    top.linkTo(parent.top)
                                }
                        )
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))
                // This context is passed to the model's helpers, which turn model data into the
                // welcome text, network status and device count shown below.
                val context = LocalContext.current
                DashboardUserProfile(
                    dashboardUiModel.getWelcomeText(context).toString(),
                    (dashboardUiModel.dashboardResponse?.user?.avatarURL).toString(),
                    primaryColor, stringResource(R.string.user_profile_image),
                    stringResource(R.string.welcome_txt),
                    onProfileClick
                )
                Spacer(modifier = Modifier.height(10.dp))
                // Arguments are positional, so their order must match DashBoardNetWorkCard's
                // parameter list exactly. The connection flag and status come from the model. The
                // units, limit text, speeds, ping and last-test time are passed through from this
                // function's parameters unchanged.
                DashBoardNetWorkCard(
                    dashboardUiModel.isNetworkConnected,showBandwidth,
                    dashboardUiModel.getNetworkStatus(context),
                    stringResource(R.string.my_network),
                    downloadUnit, uploadUnit, limitExceeded,
                    download, upload, ping, lastTestRanOn,
                    stringResource(R.string.network_card_home),
                    stringResource(R.string.bandwidth_dw_value),
                    stringResource(R.string.bandwidth_up_value),
                    stringResource(R.string.my_network_arrow_card),{ onNetworkClick() }
                )
                Spacer(modifier = Modifier.height(20.dp))
                // The connected-device count is worked out by the model from the context; the
                // arrow and card strings supply the accessibility texts for the card.
                ThingsCardView(
                    stringResource(R.string.things_v4),
                    dashboardUiModel.getConnectedDeviceCount(context),
                    stringResource(R.string.dash_device_count_text),
                    stringResource(R.string.thing_card_arrow),
                    stringResource(R.string.thing_card_home),{ onThingsClick() }
                )
                Spacer(modifier = Modifier.height(20.dp))
                // The People and Places row and its trailing 40dp gap appear only on Bradavo
                // devices.
                if (isBradavoDevice) {
                    // Both cards receive the same itemCount. With People visible it is 4, so each
                    // of the two cards gets 4. With People hidden it is 2, and only the Places
                    // card is drawn, with 2.
                    val itemCount = if (isPeopleVisible) {
                        4
                    } else {
                        2
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        if (isPeopleVisible) {
                            // The weights split the row's width after the 10dp gap in the ratio
                            // 0.93 to 1. For a 340dp row, 330dp remains, so People gets about
                            // 159dp and Places about 171dp. When People is hidden, Places' weight
                            // of 1 takes the full width.
                            PlaceAndPeopleCardView(
                                stringResource(R.string.people_v4),
                                dashboardUiModel.dashboardResponse?.peopleList ?: listOf(),
                                R.drawable.v4_people_graphic, itemCount,
                                stringResource(R.string.dash_people_count_text),
                                stringResource(R.string.people_card_arrow),
                                stringResource(R.string.people_card_home),
                                Modifier.weight(0.93f),{ onPeopleClick() }
                            )
                        }
                        // The Places card is drawn whenever the row is, on every Bradavo device,
                        // whatever isPeopleVisible is.
                        PlaceAndPeopleCardView(
                            stringResource(R.string.places_v4),
                            dashboardUiModel.dashboardResponse?.placeList ?: listOf(),
                            R.drawable.v4_places_graphic, itemCount,
                            stringResource(R.string.dash_place_count_text),
                            stringResource(R.string.place_card_arrow),
                            stringResource(R.string.place_card_home),
                            Modifier.weight(1f),{ onPlaceClick() }
                        )
                    }
                    Spacer(modifier = Modifier.height(40.dp))
                }
            }
        }
    }
}

/**
 * Bradavo-device preview with six entries in each list, with People shown.
 */
@Preview(showBackground = true)
@Composable
fun DashBoardPreview() {
    // Both lists hold six entries, more than the itemCount of 4 this preview yields, so the
    // preview shows how the cards handle longer lists. Every other callback and string falls back
    // to its default.
    DashBoardUi(
        primaryColor = colorResource(id = R.color.primary),
        appLogo = painterResource(id = R.drawable.v4_places_graphic).toString(),
        isPeopleVisible = true,
        dashboardUiModel = DashboardUiModel(
            dashboardResponse = DashboardResponseModel(
                peopleList =
                    listOf("PEOPLE", "PEOPLE", "PEOPLE", "PEOPLE", "PEOPLE", "PEOPLE"),
                placeList =
                    listOf("PEOPLE", "PEOPLE", "PEOPLE", "PEOPLE", "PEOPLE", "PEOPLE"),
            )
        )
    )
}

/**
 * Non-Bradavo preview: no bell, no People or Places row, and default model data.
 */
@Preview(showBackground = true)
@Composable
fun DashBoardPreviewNonBradavoDevice() {
    // Only isBradavoDevice is overridden. isPeopleVisible keeps its default of true, yet the
    // People card and row still do not appear: the row is gated on isBradavoDevice, and
    // BottomView's people flag is the AND of both flags.
    DashBoardUi(
        primaryColor = colorResource(id = R.color.primary),
        isBradavoDevice = false
    )
}
