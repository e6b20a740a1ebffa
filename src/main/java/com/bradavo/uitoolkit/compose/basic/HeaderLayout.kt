/*
 * Lays out the shared top bar as one white Row that is never shorter than 58dp: a fixed 58dp back
 * button on the left, weighted spacers that share the free width, an optional logo loaded with
 * Coil, and on the right either a menu button or an empty 58dp spacer. The wrapper headers in this
 * package only forward their arguments here, so a change to spacing or sizes reaches every screen
 * that uses them. Both click lambdas are called straight from clickable modifiers, and the bar
 * keeps no state of its own.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradavo.uitoolkit.R

/**
 * The screens' top bar: a back arrow, the provider's logo when showAppLogo, and a menu action on
 * the right only when onMenuClick is given. isColorPrimary paints the arrow in the primary colour.
 */
@Composable
fun HeaderLayout(
    isColorPrimary: Boolean = false,
    showAppLogo: Boolean = false,
    appLogo: String? = null,
    backImgDesc: String = "",
    menuImgDesc: String = "",
    onBackClick: () -> Unit = {},
    onMenuClick: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 58.dp)
            .background(Color.White),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 58dp box is the tap target; the arrow inside is much smaller.
        Box(
            modifier = Modifier
                .defaultMinSize(minWidth = 58.dp, minHeight = 58.dp)
                .clickable { onBackClick() },
            contentAlignment = Alignment.Center
        ) {
            // The tint picks a colour resource at each composition, so changing isColorPrimary
            // recolours the same drawable.
            Icon(
                painter = painterResource(id = R.drawable.toolkit_back_arrow),
                contentDescription = backImgDesc,
                tint = colorResource(id = if (isColorPrimary) R.color.primary else R.color.black_600),
                modifier = Modifier.size(20.dp)
            )
        }
        // With the logo shown there are two equal weighted spacers, one on each side of it, so the
        // free width is split in half. Without the logo, this lone spacer takes all of it and
        // pushes the menu button to the right edge.
        Spacer(modifier = Modifier.weight(1f))
        if (showAppLogo) {
            // Coil loads appLogo through a request built with the current context. The same
            // placeholder drawable serves while loading and after a failure, so the bar looks the
            // same in both cases.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(appLogo).build(),
                contentDescription = "",
                modifier = Modifier.height(40.dp),
                placeholder = painterResource(R.drawable.toolkit_logo_placeholder),
                error = painterResource(R.drawable.toolkit_logo_placeholder),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.weight(1f))
        }
        // A null onMenuClick is the only switch for the menu, and in that case menuImgDesc goes
        // unused.
        if (onMenuClick != null) {
            Box(
                modifier = Modifier
                    .defaultMinSize(minWidth = 58.dp, minHeight = 58.dp)
                    .semantics { contentDescription = menuImgDesc }
                    .clickable { onMenuClick() },
                contentAlignment = Alignment.Center
            ) {
                // The menu glyph is text, not a drawable, so isColorPrimary does not affect it and
                // it always uses black_600.
                Text(text = "⋮", fontSize = 22.sp, color = colorResource(R.color.black_600))
            }
        } else {
            // Same width as the back button, so the logo sits in the middle of the screen.
            Spacer(modifier = Modifier.width(58.dp))
        }
    }
}

@Preview(showBackground = true)
@Composable
fun HeaderLayoutPreview() {
    // The arguments are positional: no primary colour, the logo shown with a null address, and no
    // onMenuClick, so the preview shows the spacer branch.
    HeaderLayout(false, true, null, "back", "", {})
}
