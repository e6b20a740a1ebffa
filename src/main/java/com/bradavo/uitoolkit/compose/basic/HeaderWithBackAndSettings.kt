/*
 * Maps the settings names onto HeaderLayout's back and menu slots and adds no layout of its own.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * A top bar with back on the left and a settings action on the right: the shared HeaderLayout,
 * whose menu action is the settings one here.
 */
@Composable
fun HeaderWithBackAndSettings(
    backButtonContentDescription: String = "",
    configButtonContentDescription: String = "",
    showAppLogo: Boolean = false,
    appLogo: String? = null,
    onBackClick: () -> Unit = {},
    onConfigClick: () -> Unit = {}
) {
    // onConfigClick has a non-null default, so onMenuClick is never null here. The settings button
    // always shows, even when the caller passes no handler.
    HeaderLayout(
        showAppLogo = showAppLogo,
        appLogo = appLogo,
        backImgDesc = backButtonContentDescription,
        menuImgDesc = configButtonContentDescription,
        onBackClick = onBackClick,
        onMenuClick = onConfigClick
    )
}

@Preview(showBackground = true)
@Composable
fun HeaderWithBackAndSettingsPreview() {
    // Positional: the back and settings descriptions, then showAppLogo true with no logo address.
    HeaderWithBackAndSettings("Back", "Settings", true)
}
