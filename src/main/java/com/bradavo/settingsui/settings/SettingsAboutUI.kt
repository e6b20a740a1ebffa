/*
 * Renders the About screen inside a scaffold with a header bar. The screen shows a centered
 * version line, then one of two bodies: a web page in a WebView when isBP is true, or the HTML in
 * aboutText in a TextView with tappable links. An optional footer showing appDetails sits below.
 * In the WebView branch, the page client writes backEnabled from the WebView's history on each
 * page start. BackHandler reads that state, so system back steps through the page history before
 * it reaches the screen's own back handling.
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.bradavo.settingsui.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun SettingsAboutUI(
    primaryColor: Color,
    isBradavoDevice: Boolean = false,
    isBP: Boolean = false,
    aboutText: String,
    appVersion: String,
    appDetails: String,
    testId: String,
    testIdDate: String,
    isAppVersionShow: Boolean = false,
    showAppLogo: Boolean = false,
    onBackClick: () -> Unit = {},
) {
    // Declared anew on each recomposition, so it stays unset until the factory or update block
    // below assigns it. goBack is only reached through BackHandler, which stays disabled until a
    // page has started loading.
    lateinit var webView: WebView
    // Remembered across recompositions. It starts false, so system back falls through to the
    // screen until the WebView reports history it can go back through.
    var backEnabled by remember { mutableStateOf(false) }

    // The system-bar inset padding keeps the header and content clear of the status and navigation
    // bars. The padding value handed to the content lambda then clears the top bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            HeaderLayout(
                isColorPrimary = false,
                showAppLogo = showAppLogo,
                backImgDesc = stringResource(id = R.string.header_left_img),
                menuImgDesc = "",
                onBackClick = onBackClick,
            )
        },
        containerColor = Color.White,
        content = {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it)
                    .background(Color.White)
            ) {
                Column {
                    // onInfoClick is an empty lambda, so tapping the info control has no effect on
                    // this screen.
                    HeadingInfo(
                        heading = stringResource(id = R.string.about),
                        subHeading = "",
                        contentDescription = stringResource(id = R.string.about_title_label),
                        onInfoClick = {}
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // Joins the localized label and appVersion with one space. If the label
                        // resource reads Version and appVersion is 2.1, the line shows "Version
                        // 2.1". testId becomes the test tag for UI tests.
                        Text(
                            text = stringResource(id = R.string.app_version) + " " + appVersion,
                            modifier = Modifier
                                .padding(1.dp)
                                .semantics { this.testTag = testId },
                            style = TextStyle(
                                color = colorResource(id = R.color.black_600),
                                fontSize = 15.sp,
                                fontFamily = openSans,
                                fontWeight = FontWeight.W400
                            ),
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // isBP picks the content source: true shows a remote page in a WebView, false
                    // renders aboutText locally. Both branches sit between the version line and
                    // the optional footer.
                    if (isBP) {
                        // Takes 90% of the height the column offers, e.g. 720 dp of an 800 dp
                        // column, leaving room for the footer below.
                        AndroidView(
                            modifier = Modifier
                                .fillMaxHeight(0.9f),
                            factory = { context ->
                                WebView(context)
                                    .apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT
                                        )
                                        // Records whether the page history allows going back
                                        webViewClient = object : WebViewClient() {
                                            // Runs at the start of every navigation, including the
                                            // first load, so backEnabled tracks canGoBack as the
                                            // user follows links. It is false on the first page,
                                            // since there is no earlier history entry.
                                            override fun onPageStarted(
                                                view: WebView,
                                                url: String?,
                                                favicon: Bitmap?
                                            ) {
                                                backEnabled = view.canGoBack()
                                            }
                                        }
                                        settings.javaScriptEnabled = true

                                        // Together these lay the page out at its own viewport
                                        // width and then zoom out so the whole width fits the
                                        // view.
                                        settings.loadWithOverviewMode = true
                                        settings.useWideViewPort = true

                                        // Pinch zoom stays available while the on-screen zoom
                                        // buttons are hidden.
                                        settings.builtInZoomControls = true
                                        settings.displayZoomControls = false
                                        settings.domStorageEnabled = true
                                        settings.mixedContentMode =
                                            WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                                        // These headers are sent only with this initial request;
                                        // pages reached through links are fetched without them.
                                        val headers = HashMap<String, String>()
                                        headers["Accept-Encoding"] = "gzip, deflate, br"
                                        // Loading happens once, in the factory, so recomposition
                                        // runs only the update block and does not reload the page.
                                        loadUrl("https://www.provider.example/aboutus/", headers)
                                    }.also { webView = it }
                            },
                            update = {
                                webView = it
                            }
                        )
                        // As on the terms page: back walks the web page's history first.
                        BackHandler(enabled = backEnabled) { webView.goBack() }
                    } else {

                        // The factory creates the TextView once, and the update block reapplies
                        // the parsed text, size and colors on every recomposition. A changed
                        // aboutText or primaryColor therefore shows up without a new view.
                        // weight(1f) gives the view all height left after the other children, and
                        // verticalScroll lets long text scroll inside that area.
                        AndroidView(
                            factory = { context ->
                                TextView(context).apply {
                                    // LinkMovementMethod makes the URL spans produced by
                                    // Html.fromHtml respond to taps.
                                    movementMethod =
                                        LinkMovementMethod.getInstance()
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 18.dp)
                                .verticalScroll(rememberScrollState())
                                .align(Alignment.CenterHorizontally),
                            update = { textView ->
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // API 24 and later take a mode flag. Compact mode separates
                                    // block elements such as paragraphs with single line breaks.
                                    textView.text =
                                        Html.fromHtml(
                                            aboutText,
                                            Html.FROM_HTML_MODE_COMPACT
                                        )
                                } else {
                                    // Earlier releases only offer the flagless overload, which
                                    // puts two line breaks between block elements instead of one.
                                    textView.text = Html.fromHtml(aboutText)
                                }
                                textView.textSize = 15f
                                textView.setTextColor(
                                    ContextCompat.getColor(
                                        textView.context,
                                        R.color.black_600
                                    )
                                )
                                textView.setLinkTextColor(primaryColor.toArgb())
                                textView.movementMethod = LinkMovementMethod.getInstance()
                            }
                        )
                    }
                    // The footer shows only when isAppVersionShow is false, and testIdDate tags
                    // its text.
                    if (!isAppVersionShow) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(30.dp)
                                .padding(bottom = 10.dp)
                        ) {
                            // Aligned to the bottom-end corner of a 30 dp box. The box's 10 dp
                            // bottom padding leaves 20 dp for the line of text.
                            Text(
                                text = appDetails,
                                modifier = Modifier
                                    .padding(end = 20.dp)
                                    .align(Alignment.BottomEnd)
                                    .semantics { testTag = testIdDate },
                                style = TextStyle(
                                    color = colorResource(id = R.color.black_600),
                                    fontSize = 15.sp,
                                    fontFamily = openSans,
                                    fontWeight = FontWeight.W400
                                ),
                            )
                        }
                    }
                }
            }
        }
    )
}

@Preview(showBackground = true)
@Composable
fun SettingsAboutUIPreview() {
    // isBP and isAppVersionShow keep their false defaults here. The preview therefore renders the
    // sample aboutText through the TextView branch and lays out an empty footer, with blank
    // version, details and tag strings.
    SettingsAboutUI(
        primaryColor = colorResource(id = R.color.primary),
        isBradavoDevice = false,
        aboutText = "This mobile application is an intuitive, easy-to-use management tool that enables subscribers to control their home network with the ability to set-up a guest Wi-Fi network, set parental controls, and provide basic Wi-Fi policy management.",
        appVersion = "",
        appDetails = "",
        testId = "",
        testIdDate = ""
    )
}
