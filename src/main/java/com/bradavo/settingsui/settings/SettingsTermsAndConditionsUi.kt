/*
 * Shows a terms-and-conditions screen in Compose. The screen is a Scaffold with a header bar and a
 * heading, followed by either a WebView that loads termsURL or a TextView that renders message as
 * HTML. checkTermsAnURL picks the branch: only the literal "terms_as_link", in any letter case,
 * selects the HTML text. In the web branch, the WebViewClient rewrites the backEnabled state each
 * time a page starts loading. BackHandler reads that state to send the system back press into the
 * WebView's own history instead of leaving the screen.
 */
package com.bradavo.settingsui.settings

import android.graphics.Bitmap
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.bradavo.settingsui.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo

@Composable
fun SettingsTermsAndConditionsUi(primaryColor: Color = colorResource(id = R.color.primary),termsURL:String="",isBradavoDevice:Boolean=false,showAppLogo:Boolean=false,message:String,onBackClick:()->Unit={}) {
    // Remembered across recompositions because it is written from the WebViewClient callback and
    // read by BackHandler. It starts false, so back is not intercepted until a page load reports
    // history.
    var backEnabled: Boolean by remember { mutableStateOf(false) }
    // Holds the WebView so the BackHandler lambda can call goBack on it. It is not remembered,
    // which is why both the factory and the update block assign it.
    var webView: WebView? = null
    Scaffold(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.systemBars),
            topBar={
                HeaderLayout(isColorPrimary = false, showAppLogo = showAppLogo, backImgDesc = stringResource(id = R.string.header_left_img), menuImgDesc = "", onBackClick = onBackClick)
            },
            containerColor = Color.White

    ) {
       // The Scaffold's content padding is applied to the Box so the body starts below the header
       // bar instead of underneath it.
       it.let {
            Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(it)
                        .background(Color.White),
                    contentAlignment = Alignment.TopStart
            )
            {
                Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                ) {

                    // The info click is a no-op, and the subheading is empty, so only the heading
                    // text is shown.
                    HeadingInfo(heading = stringResource(id = R.string.terms_conditions), subHeading = "", contentDescription = stringResource(R.string.about_title_label), onInfoClick = {})
                    Spacer(modifier = Modifier.height(8.dp))
                    // For example, "terms_as_link" or "TERMS_AS_LINK" goes to the HTML branch. Any
                    // other value, blank included, goes to the WebView.
                    if(checkTermsAnURL(termsURL))
                    {
                        // The factory runs once per view instance, so the client, settings and
                        // initial loadUrl are set up a single time. The WebView takes 90% of the
                        // available height.
                        AndroidView(
                                factory = { context ->
                                    WebView(context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT
                                        )
                                        // Each navigation start, including link taps inside the
                                        // page, refreshes backEnabled from the WebView history.
                                        // This keeps BackHandler enabled only while there is a
                                        // page to go back to.
                                        webViewClient = object : WebViewClient(){
                                            override fun onPageStarted(
                                                    view: WebView,
                                                    url: String?,
                                                    favicon: Bitmap?
                                            ) {
                                                backEnabled = view.canGoBack()
                                            }
                                        }
                                        // Wide viewport with overview mode fits the page width to
                                        // the screen. Pinch zoom stays available, but the
                                        // on-screen zoom buttons are hidden.
                                        settings.apply {
                                            javaScriptEnabled = true
                                            loadWithOverviewMode = true
                                            useWideViewPort = true
                                            builtInZoomControls = true
                                            displayZoomControls = false
                                            domStorageEnabled = true
                                            // Compatibility mode lets the WebView load some
                                            // insecure subresources on a secure page, following
                                            // the platform's mixed-content rules.
                                            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                                        }

                                        // These entries are sent as extra HTTP request headers
                                        // with this initial load only, not with later navigations.
                                        val headerMap: HashMap<String, String> = HashMap()
                                        headerMap["Accept-Encoding"] = "gzip, deflate, br"

                                        loadUrl(termsURL, headerMap)
                                        webView = this

                                    }


                                }, modifier = Modifier.fillMaxHeight(0.9f), update = {
                            webView=it
                        }

                        )
                    }else{
                        // The weight of 1f gives this TextView the remaining Column height.
                        // verticalScroll lets long terms text scroll within that space.
                        AndroidView(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(start = 18.dp, end = 18.dp, top = 0.dp, bottom = 0.dp)
                                    .verticalScroll(rememberScrollState())
                                    .align(alignment = Alignment.CenterHorizontally),

                                factory = { context -> TextView(context).apply {
                                    // LinkMovementMethod makes the HTML anchors clickable. The
                                    // update block sets it again after replacing the text.
                                    movementMethod = LinkMovementMethod.getInstance()
                                } },
                                update = {
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // On API 24 and newer, the flag-taking overload is used,
                                        // and compact mode separates block elements with single
                                        // line breaks. Older devices fall back to the deprecated
                                        // single-argument overload.
                                        it.text = Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
                                    } else {
                                        it.text = Html.fromHtml(message)
                                    }
                                    it.textSize = 15f
                                    it.setTextColor(ContextCompat.getColor(it.context, R.color.black));
                                    it.setLinkTextColor(primaryColor.toArgb())
                                    it.movementMethod = LinkMovementMethod.getInstance()
                                }
                        )

                    }

                    // While backEnabled is true, back presses step the WebView back one page. When
                    // it is false, the press reaches the next handler, such as the activity's
                    // default behavior.
                    BackHandler(
                            enabled = backEnabled,
                            onBack = { webView?.goBack() },
                    )
                }
            }
        }
    }
}

/**
 * Returns false only for "terms_as_link", ignoring case. Every other string returns true and
 * selects the WebView branch.
 */
fun checkTermsAnURL(termsURL: String): Boolean {
    return !termsURL.equals("terms_as_link", ignoreCase = true)
}

@Preview
@Composable
fun SettingsTermsAndConditionsUiPreview() {
    // This sample HTML includes bold, underline, line breaks and non-breaking spaces to exercise
    // the TextView renderer.
    val data = "<p style=\"text-align: center\">\n" +
            "<b>Acme Networks</b>\n" +
            "<br><b>CommandIQ® Mobile Application End User License Agreement</b>\n" +
            "<br><b>(For the Google Play Store)</b></p>\n" +
            "This Acme Networks CommandIQ Mobile Application End User License Agreement (<b>\"Agreement\"</b>) is a binding agreement between you (<b>\"End User\"</b> or <b>\"you\"</b>) and Acme Networks (<b>\"Acme Networks\"</b>). This Agreement governs your use of the CommandIQ Mobile Application through the Google Play Store, including all related documentation, (the <b>\"App\"</b>). The App is licensed, not sold, to you.\n" +
            "<br><br>BY CLICKING THE \"ACCEPT\" BUTTON BELOW OR CHECKING “I ACCEPT THE TERMS AND CONDITIONS” ON THE APP REGISTRATION PAGE, YOU (A) ACKNOWLEDGE THAT YOU HAVE READ AND UNDERSTAND THIS AGREEMENT; (B) REPRESENT THAT YOU ARE OF LEGAL AGE TO ENTER INTO A BINDING AGREEMENT; AND (C) ACCEPT THIS AGREEMENT AND AGREE THAT YOU ARE LEGALLY BOUND BY ITS TERMS. IF YOU DO NOT AGREE TO THESE TERMS, CLICK “DECLINE” BELOW AND DO NOT USE THE APP.\n" +
            "<br><br>&nbsp;&nbsp;&nbsp;&nbsp;1. <u>License Grant</u>. Subject to the terms of this Agreement, Acme Networks grants you a limited, non-exclusive, and nontransferable license to download, install, and use the App for your personal, non-commercial use on a mobile device owned or otherwise controlled by you (<b>\"Mobile Device\"</b>) strictly in accordance with the App's documentation. This license is provided to you free of charge.\n" +
            "<br><br>&nbsp;&nbsp;&nbsp;&nbsp;2. <u>License Restrictions</u>. Licensee shall not: " +
            "\n" + "<br><br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;(a) copy the App, except as expressly permitted by this license;\n" +
            "<br><br><br><br>© 2021 Acme Networks, All Rights Reserved"
    // Only message is set here. termsURL keeps its default, so checkTermsAnURL returns true for it
    // and the WebView branch is composed.
    SettingsTermsAndConditionsUi(isBradavoDevice = false, message = data)
}
