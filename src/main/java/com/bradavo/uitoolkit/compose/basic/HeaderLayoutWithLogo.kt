/*
 * Forwards its arguments to HeaderLayout with no onMenuClick, so the right side is always the 58dp
 * spacer and the logo stays centred.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * A header with a back arrow and, when showAppLogo, the provider's logo centred in the row: the
 * HeaderLayout without its menu action.
 */
@Composable
fun HeaderLayoutWithLogo(
    appLogo: String = "",
    backImgDesc: String = "",
    showAppLogo: Boolean = false,
    onBackClick: () -> Unit = {}
) {
    // isColorPrimary keeps its default of false, so the back arrow uses black_600.
    HeaderLayout(showAppLogo = showAppLogo, appLogo = appLogo, backImgDesc = backImgDesc, onBackClick = onBackClick)
}

@Preview(showBackground = true)
@Composable
fun HeaderLayoutWithLogoPreview() {
    HeaderLayoutWithLogo(appLogo = "", backImgDesc = "back", showAppLogo = true, onBackClick = {})
}
