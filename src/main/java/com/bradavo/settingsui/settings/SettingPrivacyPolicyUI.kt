/*
 * Shows a privacy policy page inside an embedded WebView under an app header and a heading row.
 * The system back gesture walks the WebView's page history while there is any. Once the history is
 * empty, back passes on to whatever handles it outside this screen. The header's back arrow always
 * calls onBackClick directly.
 */
package com.bradavo.settingsui.settings

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bradavo.settingsui.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo

@Composable
fun SettingPrivacyPolicyUI(
    isBradavoDevice: Boolean = false,
    showAppLogo: Boolean = false,
    url: String,
    webViewTestId: String,
    onBackClick: () -> Unit = {}) {
    // Compose state, so that when onPageFinished sets it, recomposition switches the BackHandler
    // below on or off.
    var isBackEnabled by remember { mutableStateOf(false) }
    // A plain local that starts as null on every recomposition. The factory assigns it on first
    // creation, and the update block assigns it again on later passes, so the BackHandler reaches
    // the live view.
    var privacyWebView: WebView? = null
    Scaffold(
        topBar = {
            HeaderLayout(
                isColorPrimary = false,
                showAppLogo = showAppLogo,
                backImgDesc = stringResource(R.string.header_left_img),
                menuImgDesc = "",
                onBackClick = onBackClick
            )
        },
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        containerColor = Color.White
    ) { contentPadding ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
            .background(Color.White)
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top
            ) {
            // The heading has an empty subheading and a no-op info click, so it only displays the
            // title.
            HeadingInfo(
                heading = stringResource(R.string.privacy_policy),
                subHeading = "",
                contentDescription = stringResource(R.string.alerts_txt),
                onInfoClick = {})
            Spacer(modifier = Modifier.height(8.dp))
            //Create WebView
            AndroidView(
                factory = { ctx ->
                    WebView(ctx).apply {
                        settings.javaScriptEnabled = true
                        // Together with useWideViewPort, this zooms pages out to fit the screen
                        // width instead of showing them at desktop scale.
                        settings.loadWithOverviewMode = true
                        settings.useWideViewPort = true
                        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                        loadUrl(url)
                        settings.javaScriptEnabled = true
                        webViewClient = object : WebViewClient() {
                            override fun onPageFinished(view: WebView, url: String) {
                                // Each finished page updates the history check, so back walks
                                // the pages once a link has been followed.
                                isBackEnabled = view.canGoBack()
                            }
                        }
                        //update back enable status
                        isBackEnabled = canGoBack()
                        privacyWebView = this
                    }
                },
                modifier = Modifier
                    .fillMaxHeight(0.9f)
                    .semantics {
                        // Lets UI tests find the WebView through the caller-supplied
                        // webViewTestId.
                        testTag = webViewTestId
                    },
                update = { webView ->
                    privacyWebView = webView
                }
            )
            // Back is intercepted only while enabled. For example, the user follows a link from
            // the policy, and that page finishes with canGoBack true, so back returns to the
            // policy. When the policy reloads, its onPageFinished sets the flag to false, so the
            // next back leaves the screen.
            BackHandler(enabled = isBackEnabled) {
                privacyWebView?.goBack()
            }
            }
        }
    }
}

/**
 * Renders the screen with a sample URL and an empty test tag, leaving the other parameters at
 * their defaults.
 */
@Composable
fun SettingPrivacyPolicyUIPreview() {
    SettingPrivacyPolicyUI(
        isBradavoDevice = false,
        url = "https://www.privacy.example/pages/pp/privacy-policy.html",
        webViewTestId = ""
    )
}
