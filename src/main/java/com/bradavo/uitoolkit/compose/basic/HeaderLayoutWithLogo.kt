package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradavo.uitoolkit.R

/**
 * A header with a back arrow and, when showAppLogo, the provider's logo centred in the row.
 */
@Composable
fun HeaderLayoutWithLogo(
    appLogo: String = "",
    backImgDesc: String = "",
    showAppLogo: Boolean = false,
    onBackClick: () -> Unit = {}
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
            Icon(
                painter = painterResource(id = R.drawable.toolkit_back_arrow),
                contentDescription = backImgDesc,
                tint = colorResource(id = R.color.black_600),
                modifier = Modifier.size(20.dp)
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        if (showAppLogo) {
            // The placeholder also stands in when the logo cannot be loaded (no URL, offline).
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
        // Same width as the back button, so the logo sits in the middle of the screen.
        Spacer(modifier = Modifier.width(58.dp))
    }
}

@Preview(showBackground = true)
@Composable
fun HeaderLayoutWithLogoPreview() {
    HeaderLayoutWithLogo(appLogo = "", backImgDesc = "back", showAppLogo = true, onBackClick = {})
}
