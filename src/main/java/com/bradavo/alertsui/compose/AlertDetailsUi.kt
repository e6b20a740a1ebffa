/*
 * Renders the detail screen for one alert inside a Material3 Scaffold. A header with back
 * navigation sits in the top bar and a delete button is pinned in the bottom bar. Between them, a
 * scrollable body shows the alert header, one equipment block per RouterInfo entry and, when the
 * alert allows it, an add-to-trust-list button. Every user action is forwarded to a
 * caller-supplied lambda, and the only state held here is the body's scroll position.
 */
package com.bradavo.alertsui.compose

import androidx.compose.foundation.background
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradavo.alertsui.R
import com.bradavo.uitoolkit.compose.basic.AlertDetailHeaderView
import com.bradavo.uitoolkit.compose.basic.DeleteButton
import com.bradavo.uitoolkit.compose.basic.HeaderLayoutWithLogo
import com.bradavo.uitoolkit.compose.basic.mynetwork.PrimaryBorderButtonWithIcon
import com.bradavo.uitoolkit.compose.basic.mynetwork.satThings.EquipmentDetailsListView
import com.bradavo.uitoolkit.compose.models.AlertDetailModel
import com.bradavo.uitoolkit.compose.models.RouterInfo

/**
 * The caller owns all behaviour: back, delete, trust-list and promo taps only invoke the lambdas
 * passed in. Only onPromoClick and the data arguments have no default, so the other callbacks
 * silently do nothing unless supplied.
 */
@Composable
fun AlertDetailsUi(
    primaryColor: Color,
    appLogo: String? = "",
    isBradavoDevice: Boolean = true,
    showAppLogo: Boolean = false,
    isBP: Boolean = false,
    alert: AlertDetailModel,
    additionalInfo: List<RouterInfo> = emptyList(),
    onBackClick: () -> Unit = {},
    onAlertDelete: () -> Unit = {},
    onAddToTrustList: () -> Unit = {},
    onPromoClick: (String) -> Unit,
) {
    // The system-bar insets keep the screen clear of the status and navigation bars, and the
    // Scaffold then measures its top and bottom bars inside that area.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()

            ) {
                // A null appLogo becomes an empty string through orEmpty, because the header takes
                // a non-null String.
                HeaderLayoutWithLogo(
                    appLogo = appLogo.orEmpty(),
                    backImgDesc = stringResource(R.string.alerts_details_title_back_img),
                    showAppLogo = showAppLogo,
                    onBackClick = onBackClick)

                // This spacer adds a 10dp gap between the header and the scrolling body.
                Spacer(modifier = Modifier.height(10.dp))
            }
        },
        bottomBar = {
            Box(modifier = Modifier.padding(start = 18.dp,
                top = 5.dp,
                end = 18.dp,
                bottom = 35.dp)) {
                // Because the delete button sits in the bottom bar, it stays visible while the
                // body scrolls. A tap only calls onAlertDelete, so any actual removal or
                // navigation must be done by the caller.
                DeleteButton(
                    label = stringResource(R.string.delete_small),
                    isBP = isBP,
                    deleteIconTestId = stringResource(R.string.delete_notification_txt),
                    onClickDelete = {
                        onAlertDelete()
                    })
            }
        },
        containerColor = Color.White
    )
    { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color.White)
        )
        {
            // The scroll state is remembered, so the position survives recomposition. A plain
            // Column composes every equipment block at once, unlike a lazy list.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
            ) {
                // All labels and image descriptions are taken from this module's string resources
                // and handed in, along with the promo callback.
                AlertDetailHeaderView(
                    primaryColor = primaryColor,
                    alert = alert,
                    onPromoClick = onPromoClick,
                    typeTxt = stringResource(R.string.type),
                    typeImgDesc = stringResource(R.string.alerts_details_img),
                    subTypeTxt = stringResource(R.string.sub_type),
                    targetNamePrefix = stringResource(R.string.alerts_details_description_txt),
                    versionPrefix = stringResource(R.string.alerts_details_sub_description_txt),
                    promoTxt = stringResource(R.string.alerts_promo_click),
                    promoImgDesc = stringResource(R.string.promo_img))

                // Blocks are emitted in list order, one per entry. The default empty list adds
                // nothing, and each block receives the same name and description labels.
                additionalInfo.forEach { info ->
                    EquipmentDetailsListView(
                        info = info,
                        nameTxt = stringResource(R.string.alerts_details_name_txt),
                        descTxt = stringResource(R.string.alerts_details_description_txt)
                    )
                }

                // When canAddToTrustedList is false, the button and its padded Box are left out
                // entirely, so they take no space.
                if(alert.canAddToTrustedList) {
                    Box(
                        modifier = Modifier.padding(
                            start = 18.dp,
                            top = 35.dp,
                            end = 18.dp,
                            bottom = 5.dp)
                    ) {
                        // A tap on this button only forwards to onAddToTrustList.
                        PrimaryBorderButtonWithIcon(
                            primaryColor = primaryColor,
                            iconRes = R.drawable.v5_add_primary,
                            title = stringResource(R.string.add_trust_list),
                            imgDesc = stringResource(R.string.alerts_details_add_to_trust_lay),
                            onNavigationBtnClick = {
                                onAddToTrustList()
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * This preview renders the screen in the IDE with sample data and no real callbacks.
 */
@Preview(showBackground = true)
@Composable
fun AlertDetailsUiPreview() {
    // additionalInfo is left at its default, so the preview shows no equipment blocks, and
    // onPromoClick is a no-op.
    AlertDetailsUi(
        primaryColor = colorResource(R.color.primary),
        isBradavoDevice = false,
        showAppLogo = true,
        isBP = true,
        alert = AlertDetailModel(
            alertImage = com.bradavo.uitoolkit.R.drawable.wifi_connect_icon,
            alertTitle = "Parental Alerts",
            alertType = "Application",
            targetName = "Application Application Application Application Application Application " +
                    "Application Application Application "   ,
            versionNum = "Ajlasdjklaskljd aslkdjaksjldj alskjdasklj saldkjasld asldj",
            promoText = "hdhdhhdh",
            promoLink = "http://adsd.asd"),
        onPromoClick = {}
    )
}
