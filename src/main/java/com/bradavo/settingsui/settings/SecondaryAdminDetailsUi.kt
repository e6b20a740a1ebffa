/*
 * Renders a scrollable screen that lists secondary admins from an AdminGetResponse. Each admin
 * gets rows for name, email, date added and status, plus a resend-invite button only when the
 * status reads as pending. Data comes in through admins and createdTime. Taps go out through
 * onInviteClick, which gets the tapped admin's AdminAddResponse, and through onBackClick from the
 * header. Two previews drive the screen: one with a single pending admin and one with the default
 * AdminGetResponse.
 */
package com.bradavo.settingsui.settings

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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bradavo.settings.model.AdminAddResponse
import com.bradavo.settings.model.AdminGetResponse
import com.bradavo.settingsui.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.basic.settings.AdminInviteBtn
import com.bradavo.uitoolkit.compose.basic.settings.SecondaryAdminDetailsText

/**
 * Shows the detail rows and a resend-invite button for each admin in admins.
 * createdTime has no default, so callers must pass it even when the list is empty.
 */
@Composable
fun SecondaryAdminDetailsUi(
    primaryColor: Color = colorResource(R.color.primary),
    isBradavoDevice: Boolean = false,
    isBP : Boolean = false,
    showAppLogo: Boolean = false,
    admins : AdminGetResponse = AdminGetResponse(),
    createdTime : String,
    onInviteClick : (AdminAddResponse) -> Unit = {},
    onBackClick: () -> Unit = {}) {
    // Padding by the system-bar insets keeps the header and content clear of the status and
    // navigation bars; the content lambda's contentPadding is then applied so the list starts
    // below the top bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderLayout(false, showAppLogo,
                backImgDesc = stringResource(R.string.header_left_img),
                menuImgDesc = "",
                onBackClick = onBackClick)
        },
        containerColor = Color.White,
    ) {contentPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            // The list grows with the number of admins, so the Column scrolls; rememberScrollState
            // keeps the offset across recompositions. All admins are composed at once rather than
            // lazily.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The heading has an empty test tag and content description, and its info tap does
                // nothing.
                HeadingInfo(
                    heading = stringResource(R.string.secondary_admins),
                    infoTestTag = "",
                    contentDescription = "",
                    onInfoClick = {})

                // 20dp gap between the heading and the first admin block.
                Spacer(modifier = Modifier.height(20.dp))

                // One block per admin: its name, email, date added and status, then its resend
                // button while the invite is pending. A null list draws no blocks.
                admins.users?.forEach { user->
                Box(
                    modifier = Modifier.padding(start = 18.dp, end = 16.dp),
                ) {
                        // The name joins firstName and lastName with one space, so "Ana" and "Lee"
                        // show "Ana Lee", while "Ana" and "" show "Ana " with a trailing space.
                        SecondaryAdminDetailsText(title = stringResource(R.string.qos_name),
                            value = user.firstName.plus(" ").plus(user.lastName),
                            contentDescription = stringResource(R.string.name_txt)
                        )
                }
                // Each detail row is followed by the same 15dp gap.
                Spacer(modifier = Modifier.height(15.dp))
                // Every row and the button use start 18dp and end 16dp padding, so all text lines
                // up in one column.
                Box(
                    modifier = Modifier.padding(start = 18.dp, end = 16.dp),
                ) {
                        // Email is shown exactly as returned for the user.
                        SecondaryAdminDetailsText(title = stringResource(R.string.email_id),
                            value = user.email,
                            contentDescription = stringResource(R.string.email_txt_invite)
                        )
                }
                Spacer(modifier = Modifier.height(15.dp))
                // Same padding as the other rows; only the value source differs here.
                Box(
                    modifier = Modifier.padding(start = 18.dp, end = 16.dp),
                ) {
                    // The caller's createdTime stands in for a user the cloud sent no date for.
                        SecondaryAdminDetailsText(title = stringResource(R.string.user_added),
                            value = user.createdTime.ifEmpty { createdTime },
                            contentDescription = stringResource(R.string.user_added_txt)
                        )
                }
                Spacer(modifier = Modifier.height(15.dp))
                Box(
                    modifier = Modifier.padding(start = 18.dp, end = 16.dp),
                ) {
                        // The status text shown here is the same string tested below to decide
                        // whether the resend button appears.
                        SecondaryAdminDetailsText(title = stringResource(R.string.account_status),
                            value = user.status,
                            contentDescription = stringResource(R.string.account_status_admin_details)
                        )
                }

                // This 20dp gap follows every admin. A non-pending admin gets only this gap before
                // the next block, while a pending one also gets the button and another 20dp.
                Spacer(modifier = Modifier.height(20.dp))
                // Pending status as returned in each supported language
                    if(user.status.equals("PENDING", true)
                        || user.status.equals("AUSSTEHEND", true)
                        || user.status.equals("Enattente", true)
                        || user.status.equals("Pendiente", true)) {
                        // The button sits in a padded Box like the rows so its left edge matches
                        // the text above.
                        Box(
                            modifier = Modifier.padding(start = 18.dp, end = 16.dp),
                        ) {
                            // Each pending admin's button resends that admin's invite.
                            AdminInviteBtn( primaryColor,
                                isBP,
                                title = stringResource(id = R.string.resend_invite),
                                contentDescription = stringResource(R.string.send_invite_btn),
                                onClick = { onInviteClick(user) })
                        }
                        // This trailing gap is added only when the button is drawn.
                        Spacer(modifier = Modifier.height(20.dp))
                    }


                }


            }
        }
    }
}

/**
 * Preview with one admin whose status is "PENDING", so the resend button appears; isBP is true and
 * is passed on to the button.
 */
@Preview(showBackground = true)
@Composable
fun SecondaryAdminDetailsUiPreview() {
    SecondaryAdminDetailsUi(
        isBradavoDevice = false,
        isBP = true,
        admins = AdminGetResponse(users = listOf(AdminAddResponse(status = "PENDING"))),
        createdTime = "",
    )
}

/**
 * Preview using the default AdminGetResponse and default colours, so whatever users that default
 * holds decides how many blocks appear.
 */
@Preview(showBackground = true)
@Composable
fun SecondaryAdminDetailsUiPreviewTwo() {
    SecondaryAdminDetailsUi(
        isBradavoDevice = false,
        createdTime = "",
    )
}
