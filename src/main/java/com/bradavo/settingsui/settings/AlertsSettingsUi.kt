/*
 * Draws an alerts settings screen in Jetpack Compose: a header bar, a heading, an intro line, a
 * push-notification switch and, only while that switch is on, a scrolling list of alert types
 * grouped by category. The function keeps no state of its own. Every shown value comes from
 * parameters, and every user action goes back up through a callback. The caller must therefore
 * recompose with a new isNotificationChecked or notificationsList before a toggle visibly changes.
 * A per-alert toggle reports one AlertTypesUpdateSettings holding that alert's id and the opposite
 * of its current status, and the reset button forwards straight to onClickReset.
 */
package com.bradavo.settingsui.settings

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.settings.model.AlertTypesSettings
import com.bradavo.settings.model.AlertTypesUpdateSettings
import com.bradavo.settings.model.Status
import com.bradavo.settingsui.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.PopUpCancelBtn
import com.bradavo.uitoolkit.compose.basic.SectionBreakTitle
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.settings.NotificationsList
import com.bradavo.uitoolkit.compose.basic.settings.SwitchForPasscode
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * notificationsList maps a category title to the alerts shown under it, and iteration follows the
 * map's own order. The switch state and the list are two separate inputs, so the caller has to
 * keep them consistent.
 */
@Composable
fun AlertsSettingsUi(
    primaryColor: Color = colorResource(R.color.primary),
    isBradavoDevice: Boolean = false,
    isNotificationChecked: Boolean = false,
    isBP: Boolean = false,
    showAppLogo: Boolean = false,
    notificationsList: Map<String, List<AlertTypesSettings>>,
    onBackClick: () -> Unit = {},
    onChanged: (config: AlertTypesUpdateSettings) -> Unit,
    onClickReset: () -> Unit,
    onNotificationPermissionsSwitchStatusChange: (isChecked: Boolean) -> Unit = {}
) {
    val context = LocalContext.current
    // The Scaffold is inset by the system bars, and the Column applies the Scaffold's
    // contentPadding, so content sits below the header bar rather than behind it.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderLayout(false, showAppLogo, backImgDesc = stringResource(id = R.string.header_left_img), menuImgDesc = "", onBackClick = onBackClick)
        },
        containerColor = Color.White,
        content = { contentPadding ->
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(contentPadding)
                    .background(Color.White)
            ) {
                HeadingInfo(stringResource(id = R.string.alerts), subHeading = "", contentDescription =stringResource(id = R.string.content_filtering_lay)) {
                }
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = stringResource(id = R.string.manage_which_alerts),
                    style = TextStyle(
                        color = colorResource(id = R.color.black_600),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = openSans
                    ),
                    modifier = Modifier.padding(start = 18.dp, end = 16.dp)
                )
                Spacer(modifier = Modifier.height(15.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 18.dp, end = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text =  stringResource(id = R.string.allow_push_notifications),
                        style = TextStyle(
                            color = colorResource(id = R.color.black_700),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400,
                            fontFamily = openSans
                        ),
                    )
                    // The switch only shows isNotificationChecked and reports the new value
                    // through the callback. It does not flip its own state, so it stays put until
                    // the caller passes a changed flag.
                    SwitchForPasscode(
                        enableSwitch = isNotificationChecked,
                        onSwitchStatusChange = onNotificationPermissionsSwitchStatusChange,
                        contentDescription = stringResource(id = R.string.push_switch)
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))

                // When the switch is off, none of the list is composed, which means no categories,
                // no app-related row and no reset button.
                if (isNotificationChecked) {
                    // weight(1f) gives the LazyColumn the Column height that remains after the
                    // fixed rows above. The list therefore scrolls inside that space instead of
                    // being measured with unbounded height.
                    LazyColumn(modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)) {
                        // A category key equal to "<App Name>" in any letter case, for example
                        // "<app name>", is shown as "GENERAL", and every other key is kept. With
                        // mapKeys, if two keys end up the same, such as "<App Name>" and
                        // "GENERAL", only the later entry's list remains.
                        val updatedNotificationsList = notificationsList.mapKeys { (key, _) ->
                            if (key.equals("<App Name>", ignoreCase = true)) {
                                "GENERAL"
                            } else {
                                key
                            }
                        }
                        // Iterate through categories
                        updatedNotificationsList.forEach { (category, notifications) ->
                            item {
                                // Each category gets a title row placed before its alerts, showing
                                // the key after the renaming above.
                                SectionBreakTitle(category, stringResource(id = R.string.relative_lay_cat6))
                            }

                            // Items are addressed by index with no stable key, so row identity in
                            // the lazy list is positional within each category.
                            items(notifications.size) { index ->
                                val notification = notifications[index]
                                // onToggle ignores the switch's reported value and derives the new
                                // status from notification.isEnabled as captured at composition.
                                // An enabled alert sends DISABLED, and a disabled one sends
                                // ENABLED. Until the caller supplies an updated list, repeated
                                // taps send the same status again.
                                NotificationsList(
                                    title = notification.displayName,
                                    contentDescription = stringResource(id = R.string.categories_switch),
                                    notification.isEnabled, onToggle = {
                                        onChanged(
                                            AlertTypesUpdateSettings(
                                                notificationIds = listOf(notification.id),
                                                status = if(notification.isEnabled)Status.DISABLED else Status.ENABLED
                                            )
                                        )
                                    }
                                )
                            }
                        }

                        // This row is always added after the categories whenever the list is
                        // visible, even when notificationsList is empty. Its onToggle does
                        // nothing, so it never produces an update.
                        item {
                            NotificationsList(
                                stringResource(id = R.string.send_app_related_notifications),
                                stringResource(id = R.string.categories_app_switch),
                                true,
                                isEnabled = false,
                                onToggle = {},
                                true,
                                stringResource(id = R.string.send_app_related_notifications_msg)
                            )
                        }

                        item {
                            // The reset button appears only if the caller's original map has at
                            // least one category. Renaming keys cannot make a non-empty map empty,
                            // so checking the original map gives the same result as checking the
                            // renamed one.
                            if (notificationsList.isNotEmpty()) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(43.dp)
                                        .padding(horizontal = 18.dp)
                                        .align(Alignment.CenterHorizontally)
                                ) {
                                    // The button's click goes directly to onClickReset. Any change
                                    // to the list after a reset has to arrive through a new
                                    // notificationsList from the caller.
                                    PopUpCancelBtn(
                                        primaryColor = primaryColor,
                                        isBP = isBP,
                                        label = stringResource(id = R.string.reset_settings_to_default),
                                        cancelBtnTestId = stringResource(id = R.string.reset_to_default),
                                        onClick = onClickReset,
                                    )
                                }
                            }
                        }
                        // A fixed-height trailing spacer leaves blank space after the last row, so
                        // the reset button or the app-related row does not sit flush against the
                        // bottom edge of the list.
                        item {
                            Spacer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(18.dp)
                                    .padding(bottom = 10.dp, top = 10.dp)
                            )
                        }
                    }
                }
            }
        }
    )
}
