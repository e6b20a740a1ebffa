/*
 * Draws one page of a splash sequence as a centered column: an image, a bold title, then a
 * centered description, with fixed spacers between them. The caller gives a Page for the image
 * resource and both texts, and a flag that picks dark or light text. A preview renders one sample
 * page.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.Page
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * isBP turns both texts black instead of white. The modifier has no default and comes after a
 * defaulted parameter, so callers must pass it by name, as the preview does.
 */
@Composable
fun PageItem(page: Page, isBP: Boolean = false, modifier: Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Transparent),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image is always drawn at 280 by 180 dp whatever its own size. With a null
        // contentDescription, accessibility services skip it.
        Image(
            painter = painterResource(page.imageRes),
            contentDescription = null,
            modifier = Modifier.size(280.dp, 180.dp)
        )
        Spacer(modifier = Modifier.height(5.dp))
        Text(
            text = page.title,
            style = TextStyle(
                color = if (isBP) Color.Black else Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.W700,
                fontFamily = openSans
            )
        )
        Spacer(modifier = Modifier.height(2.dp))
        // minLines = 2 keeps at least two lines of height, so a one-line description takes the
        // same space as a two-line one. The text sits at the bottom center of a full-width box.
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = page.description,
                modifier = Modifier.align(Alignment.BottomCenter),
                minLines = 2,
                style = TextStyle(
                    color = if (isBP) Color.Black else Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = openSans,
                    textAlign = TextAlign.Center
                )
            )
        }
        Spacer(modifier = Modifier.height(10.dp))

    }
}

@Preview
@Composable
fun PageItemPreview() {
    // The long description wraps past the two-line minimum.
    PageItem(page = Page(R.drawable.splashone, "Sample title", "Sample very  very  very  very  very  very  very  very  very  very  very  very  very  very  very long description"), modifier = Modifier)
}
