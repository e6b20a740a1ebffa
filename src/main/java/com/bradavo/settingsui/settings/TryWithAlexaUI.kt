/*
 * Shows a screen that describes what the voice assistant can do for the home: a back header, a
 * heading, a body text and one button. Like the settings screen, it keeps no state of its own. The
 * back arrow and the button only call onBackClick and openAlexa, so the caller handles navigation
 * and opening the assistant.
 */
package com.bradavo.settingsui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.settingsui.R
import com.bradavo.uitoolkit.compose.basic.HeaderLayout
import com.bradavo.uitoolkit.compose.basic.PopUpSubmitBtn
import com.bradavo.uitoolkit.compose.basic.mynetwork.HeadingInfo
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** What the voice assistant can do for the home, and a button that opens its app. */
@Composable
fun TryWithAlexaUI(
    primaryColor: Color = colorResource(R.color.primary),
    showAppLogo: Boolean = false,
    openAlexa: () -> Unit = {},
    onBackClick: () -> Unit = {}
) {
    // System-bar insets are applied to the whole Scaffold, as on the settings screen, and the
    // header's first argument is passed as false.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = { HeaderLayout(false, showAppLogo, backImgDesc = stringResource(R.string.header_left_img), onBackClick = onBackClick) },
        containerColor = Color.White
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).background(Color.White)) {
            // Only the title is passed, so the heading keeps HeadingInfo's defaults for its other
            // parameters.
            HeadingInfo(stringResource(R.string.try_alexa_title))
            // The body text is inset 18dp on each side, the same as the button below, so their
            // edges line up.
            Text(
                stringResource(R.string.try_alexa_text),
                Modifier.padding(horizontal = 18.dp),
                style = TextStyle(color = colorResource(R.color.black_600), fontSize = 15.sp, fontFamily = openSans)
            )
            // A 30dp gap separates the text from the button.
            Spacer(Modifier.height(30.dp))
            // This Column exists only to give the button its 18dp horizontal inset.
            Column(Modifier.padding(horizontal = 18.dp)) {
                // primaryColor is passed by position and isBP is not passed, so the button uses
                // its default. The test id comes from a string resource.
                PopUpSubmitBtn(primaryColor, stringResource(R.string.open_alexa), saveBtnTestId = stringResource(R.string.open_alexa_btn), onClick = openAlexa)
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun TryWithAlexaUIPreview() {
    // Every default is used, so the colour is the primary colour resource and no logo is shown.
    TryWithAlexaUI()
}
