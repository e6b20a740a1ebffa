/*
 * Draws a full-width white header bar with a tappable back icon at the start, an optional remotely
 * loaded logo, and a tappable text label at the end. Taps go straight to the caller's onBackClick
 * and onEditClick callbacks, and the only state kept is a remembered interaction source for each
 * tap area. The two tap areas carry the given test tags so UI tests can find them.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun ShareNetworkHeader(
    label: String,
    testIdBackBtn: String,
    testIdEditBtn: String,
    showAppLogo: Boolean = false,
    appLogo: String = "",
    isBP: Boolean = false,
    onBackClick: () -> Unit = {},
    onEditClick: () -> Unit = {}
) {
    // SpaceBetween pushes the back area and the label to opposite ends; when the logo is shown it
    // sits between them with equal gaps on both sides.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 58.dp)
            .background(colorResource(id = R.color.white)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The 58dp minimum size makes the tap area larger than the 17dp icon. Passing indication =
        // null means a tap shows no ripple.
        Box(
            modifier = Modifier
                .defaultMinSize(minWidth = 58.dp, minHeight = 58.dp)
                .background(colorResource(id = R.color.white))
                .clickable(indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) {
                    onBackClick.invoke()
                }
                .semantics { testTag = testIdBackBtn },
            contentAlignment = Alignment.TopStart
        ) {
            // The 16dp padding on each side plus the 17dp width comes to 49dp, so the Box's 58dp
            // minimum width still governs the back area's size.
            Icon(
                painter = painterResource(id = R.drawable.v5_back_btn),
                contentDescription = null,
                modifier = Modifier
                    .align(alignment = Alignment.CenterStart)
                    .padding(start = 16.dp, end = 16.dp)
                    .width(17.dp)
                    .height(17.dp)
            )
        }

        if (showAppLogo) {

            val context = LocalContext.current

            // The logo is requested from whatever appLogo holds, with the composition's Context
            // passed to the builder.
            val imageRequest = ImageRequest.Builder(context).data(
                appLogo
            ).build()

            // Both placeholder and error use the bundled provider_logo, so the slot is filled
            // while loading and after a failed load. With a fixed 40dp height and
            // ContentScale.Fit, the width follows the image's aspect ratio.
            AsyncImage(
                model = imageRequest,
                contentDescription = "",
                modifier = Modifier.height(40.dp),
                placeholder = painterResource(id = R.drawable.provider_logo),
                error = painterResource(id = R.drawable.provider_logo),
                contentScale = ContentScale.Fit
            )
        }

        // This tap area has only a minimum height and no background of its own, so its width comes
        // from the label text.
        Box(
            modifier = Modifier
                .defaultMinSize(minHeight = 58.dp,)
                .clickable(indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) {
                    onEditClick.invoke()
                }
                .semantics { testTag = testIdEditBtn },
            contentAlignment = Alignment.Center
        ) {
            // The 16dp end padding mirrors the back icon's 16dp start inset. The colour is black
            // when isBP is true and black_700 otherwise.
            Text(
                modifier = Modifier.padding(end = 16.dp),
                text = label,
                style = TextStyle(
                    color = colorResource(id = if(isBP) R.color.black else R.color.black_700),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = openSans
                )
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun ShareNetworkHeaderPreview() {

    // The preview turns on the logo slot so all three parts of the header appear in the layout.
    ShareNetworkHeader(
        label = "Edit",
        testIdBackBtn = "",
        testIdEditBtn = "",
        showAppLogo = true
    )
}
