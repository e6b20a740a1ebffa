/*
 * Renders a contact-support settings screen in Jetpack Compose: a header bar with a back action, a
 * support link, a provider logo loaded from a string model, and then up to four contact rows.
 * Every contact row below the logo comes from the support object inside the passed SettingUiModel.
 * The screen keeps no state of its own and only forwards taps to the caller's lambdas. A preview
 * function renders the screen in the IDE, mostly with default arguments.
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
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
import com.bradavo.settingsui.R
import com.bradavo.settingsui.uimodels.SettingUiModel
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.settings.ContactSupportHeader
import com.bradavo.uitoolkit.compose.basic.settings.ContactSupportText
import com.bradavo.uitoolkit.compose.basic.settings.ContactType

/**
 * Callers must supply onClickLink, and every other parameter has a default. The primaryColor
 * default is read from resources during composition and only tints the contact rows. showAppLogo
 * reaches only the header, so the logo image below the link is drawn whatever its value.
 */
@Composable
fun SettingContactSupportUI(
    primaryColor :Color = colorResource(R.color.primary),
    appLogo: String ="",
    isBradavoDevice: Boolean = false,
    showAppLogo :Boolean = false,
    settingUiModel: SettingUiModel = SettingUiModel(),
    onBackClick: (() -> Unit)? = {},
    onClickLink: (() -> Unit)
) {
    // Padding for the system bars keeps the whole scaffold, header included, clear of the status
    // and navigation bars, and innerPadding keeps the body below the top bar. onBackClick is
    // nullable, and a null value makes the back button do nothing instead of throwing.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderLayout(
                isColorPrimary = false,
                showAppLogo = showAppLogo,
                backImgDesc = stringResource(R.string.header_left_img),
                menuImgDesc = "",
                onBackClick = { onBackClick?.invoke() },
            )
        },
        containerColor = Color.White
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A tap on the support link goes straight to onClickLink. The test tag is a string
                // resource, so UI tests must look it up through the same resource.
                ContactSupportHeader(
                    supportLinkText = stringResource(R.string.contact_support),
                    fontFamily = "",
                    testTag = stringResource(R.string.settings_title_text),
                    onClickLink = onClickLink
                )

                Spacer(modifier = Modifier.height(20.dp))

                // The logo box is 45 dp tall and at most 200 dp wide, with 18 dp of start padding
                // inside it. ContentScale.Fit keeps the aspect ratio, so the width limits a wide
                // logo and the 45 dp height limits a tall one.
                Box(
                    modifier = Modifier
                        .height(45.dp)
                        .widthIn(max = 200.dp)
                        .padding(start = 18.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The bundled provider_logo is both the placeholder and the error image. It
                    // shows while the model loads and stays on screen if loading fails.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(appLogo)
                            .build(),
                        placeholder = painterResource(R.drawable.provider_logo),
                        error =  painterResource(R.drawable.provider_logo),
                        contentDescription = "",
                        contentScale = ContentScale.Fit
                    )
                }

                // A row appears only when support and the field are both non-null and
                // the string is not empty. Null and "" look the same on screen.
                settingUiModel.support?.supportPhoneNumber?.let {
                    if (it.isNotEmpty()) {
                        ContactSupportText(
                            primaryColor = primaryColor,
                            title = stringResource(R.string.phone),
                            subTitle = it,
                            type = ContactType.PHONE,
                            testTag = stringResource(R.string.phone_txt)
                        )
                    }
                }

                // Rows always appear in the same order: phone, email, web and then billing, each
                // with its own ContactType and test tag. The column has no spacers between rows,
                // so a missing row leaves no gap.
                settingUiModel.support?.supportEmail?.let {
                    if (it.isNotEmpty()) {
                        ContactSupportText(
                            primaryColor = primaryColor,
                            title = stringResource(R.string.email_id),
                            subTitle = it,
                            type = ContactType.EMAIL,
                            testTag = stringResource(R.string.email_txt)
                        )
                    }
                }

                settingUiModel.support?.supportUrl?.let {
                    if (it.isNotEmpty()) {
                        ContactSupportText(
                            primaryColor = primaryColor,
                            title = stringResource(R.string.web_support),
                            subTitle = it,
                            type = ContactType.WEB,
                            testTag = stringResource(R.string.web_txt)
                        )
                    }
                }

                settingUiModel.support?.billingUrl?.let {
                    if (it.isNotEmpty()) {
                        ContactSupportText(
                            primaryColor = primaryColor,
                            title = stringResource(R.string.billing),
                            subTitle = it,
                            type = ContactType.BILLING,
                            testTag = stringResource(R.string.billing_txt)
                        )
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun SettingContactSupportUIPreview() {
    // settingUiModel is left at its default here, so the contact rows this preview shows depend on
    // the support value of SettingUiModel().
    SettingContactSupportUI(
        appLogo = painterResource(R.drawable.provider_logo).toString(),
        isBradavoDevice = false,
        onClickLink = {}
    )
}
