/*
 * Lays out a heading row, with an info icon shown only when infoTestTag is non-empty, and an
 * optional sub-heading beneath it. An empty tag hides the icon even when contentDescription and
 * onInfoClick are supplied. The heading text is always black at 28sp light weight, and the
 * sub-heading uses the smaller grey caption styling.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * A page title, an optional line under it, and an info icon when infoTestTag names one: the icon
 * carries that tag and contentDescription and calls onInfoClick.
 */
@Composable
fun HeadingInfo(
    heading: String,
    subHeading: String? = null,
    infoTestTag: String = "",
    contentDescription: String = "",
    modifier: Modifier = Modifier,
    onInfoClick: () -> Unit = {}
) {
    // The padding is appended to the caller's modifier, so it sits inside any size or background
    // the caller sets.
    Column(modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = heading,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.W300,
                    fontFamily = openSans
                )
            )
            // The tag string doubles as the switch for the icon, so callers wanting the icon must
            // supply a tag.
            if (infoTestTag.isNotEmpty()) {
                // Unspecified tint keeps the drawable's own colours. Because padding and size come
                // before clickable, the tap area is the 20dp icon alone and excludes the 8dp gap.
                Icon(
                    painter = painterResource(R.drawable.toolkit_info),
                    contentDescription = contentDescription,
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(20.dp)
                        .testTag(infoTestTag)
                        .clickable { onInfoClick() }
                )
            }
        }
        // isNullOrEmpty treats null and "" alike, so neither leaves a blank line. The smart cast
        // then lets subHeading be used as non-null inside the branch.
        if (!subHeading.isNullOrEmpty()) {
            Text(
                text = subHeading,
                style = TextStyle(color = colorResource(R.color.black_500), fontSize = 14.sp, fontFamily = openSans)
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun HeadingInfoPreview() {
    // The preview passes a tag, so the icon shows, and null, so there is no sub-heading.
    HeadingInfo("My Network", null, "my_network_info", "info")
}
