/*
 * Draws the speed test footer: a divider, then a centred column with a "powered by" line holding
 * the provider's logo, and an underlined privacy policy link under it. The logo and the link are
 * separate tap targets, reported through onLogoClicked and onPrivacyPolicyClicked. The caller does
 * the navigation; the footer keeps no state. The link colour comes from primaryColor.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork.bandwidth

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** The footer naming the speed test's provider: its logo and its privacy policy, each a link. */
@Composable
fun PoweredByOkkla(primaryColor: Color = Color.Blue, onLogoClicked: () -> Unit = {}, onPrivacyPolicyClicked: () -> Unit = {}) {
    // The divider is emitted beside the Column, not inside it, so the caller's layout places the
    // two. In a parent Column they stack, with the line on top.
    BandwidthDivider()
    Column(Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The caption and the logo share one row and are centred vertically against each
            // other.
            Text(stringResource(R.string.toolkit_powered_by), fontSize = 13.sp, fontFamily = openSans)
            // Only the logo is clickable, not the caption beside it. Its height is fixed at 24dp,
            // and its width follows the drawable's aspect ratio.
            Image(
                painter = painterResource(R.drawable.toolkit_speedtest_logo),
                contentDescription = stringResource(R.string.toolkit_speedtest_logo),
                modifier = Modifier.padding(start = 8.dp).height(24.dp).clickable { onLogoClicked() }
            )
        }
        // The tag "speed_test_privacy" lets tests find the link. The 4dp top padding sits outside
        // the tap area because padding comes before clickable.
        Text(
            text = stringResource(R.string.privacy_policy),
            color = primaryColor,
            fontSize = 13.sp,
            textDecoration = TextDecoration.Underline,
            modifier = Modifier.padding(top = 4.dp).testTag("speed_test_privacy").clickable { onPrivacyPolicyClicked() }
        )
    }
}

/**
 * Uses every default: a blue link and no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
fun PoweredByOkklaPreview() {
    PoweredByOkkla()
}
