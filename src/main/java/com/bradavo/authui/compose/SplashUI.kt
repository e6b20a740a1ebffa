/*
 * Draws a full-screen onboarding screen with a welcome heading and app name, a swipeable pager
 * with a matching page indicator, a start button, and a logo overlaid at the bottom. The screen
 * keeps no state of its own. The caller supplies currentPage, receives swipes through onPageSwiped
 * and button presses through onButtonClick, and must pass the new index back in for the pager and
 * indicator to move. The isBP flag switches each toolkit piece to its variant, puts the screen on
 * a white background and tints the logo black.
 */
package com.bradavo.authui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.bradavo.authui.R
import com.bradavo.uitoolkit.compose.basic.AppNameText
import com.bradavo.uitoolkit.compose.basic.PageIndicator
import com.bradavo.uitoolkit.compose.basic.PagePager
import com.bradavo.uitoolkit.compose.basic.WelcomeText
import com.bradavo.uitoolkit.compose.basic.WhiteButton
import com.bradavo.uitoolkit.compose.models.Page

/**
 * whiteLogo is loaded through Coil. The bundled whitelogo drawable is shown while it loads and if
 * the request fails.
 */
@Composable
fun SplashAuthUi(
    appName: String = "",
    whiteLogo: String? = "",
    primaryColor: Color,
    pages: List<Page>,
    currentPage: Int,
    packageName: String,
    isBP: Boolean = false,
    onPageSwiped: (Int) -> Unit,
    onButtonClick: () -> Unit
) {
    // The background is chosen on each composition. With isBP it is plain white. Otherwise
    // primaryColor is painted first and the gradient drawable is drawn over it, stretched by
    // FillBounds to cover any screen shape.
    val modifier =
        if (isBP) {
            Modifier
                .fillMaxSize()
                .background(Color.White)
        } else {
            Modifier
                .fillMaxSize()
                .background(
                    color = primaryColor
                )
                .paint(
                    painter = painterResource(id = R.drawable.background_gradient),
                    contentScale = ContentScale.FillBounds
                )
        }
    Box(modifier = modifier) {
        // The 115.dp bottom padding equals the logo's height, so the scrolling content stops above
        // the logo drawn later in the same Box. SpaceAround spreads the children out when there is
        // room, and verticalScroll keeps them reachable on short screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.systemBars)
                .padding(start = 20.dp, end = 15.dp, bottom = 115.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.Start
            ) {
                WelcomeText(label = stringResource(id = R.string.welcome_to), isBP = isBP)
                AppNameText(appName = appName, isBP = isBP)

            }
            // The pager and the indicator get the same currentPage, and the indicator's count
            // comes from pages.size, so the two stay in step.
            PagePager(pages = pages, currentPage = currentPage, isBP = isBP, onPageSwiped = onPageSwiped)
            PageIndicator(pageCount = pages.size, isBP = isBP, currentPage = currentPage)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(43.dp)
            ) {
                // The button sits in a fixed 43.dp-high box. Its click simply forwards to
                // onButtonClick.
                WhiteButton(
                    label = stringResource(id = R.string.let_get_started),
                    primaryColor = primaryColor,
                    isBP = isBP,
                    testId = stringResource(id = R.string.let_get_btn),
                    onClick = { onButtonClick() }
                )
            }
        }
        // The logo is declared after the Column, so it is drawn on top and pinned to the bottom
        // centre. Inside its 115.dp height, the 45.dp bottom and 13.dp top padding leave 57.dp for
        // the image, and Fit scales it without distortion.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(whiteLogo)
                .build(),
            contentDescription = "",
            modifier = Modifier
                .align(alignment = Alignment.BottomCenter)
                .height(115.dp)
                .padding(
                    start = 20.dp,
                    end = 20.dp,
                    bottom = 45.dp,
                    top = 13.dp
                ),
            placeholder = painterResource(id = R.drawable.whitelogo),
            error = painterResource(id = R.drawable.whitelogo),
            contentScale = ContentScale.Fit,
            colorFilter = if (isBP) {
                // In the isBP variant, a black tint keeps the white logo visible on the white
                // background.
                ColorFilter.tint(Color.Black)
            } else {
                null
            },
        )
    }
}

@Preview(
    backgroundColor = 0xFF0000,
    showBackground = true
)
@Composable
fun SplashUiPreview() {
    // The preview leaves isBP at its default of false, so it shows the gradient background with a
    // blue primary colour, three sample pages and no-op callbacks.
    SplashAuthUi(
        appName = "Examplenet",
        primaryColor = Color(android.graphics.Color.parseColor("#0000FF")),
        pages = listOf(
            Page(R.drawable.splash_1, stringResource(R.string.splash_title_1), stringResource(R.string.splash_txt_1)),
            Page(R.drawable.splash_2, stringResource(R.string.splash_title_2), stringResource(R.string.splash_txt_2)),
            Page(R.drawable.splash_3, stringResource(R.string.splash_title_3), stringResource(R.string.splash_txt_3)),
        ),
        currentPage = 0,
        packageName = "com.test",
        onPageSwiped = {},
        onButtonClick = {},
    )
}
