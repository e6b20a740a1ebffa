/*
 * Shows a round profile picture loaded by Coil from imageUrl, using a toolkit placeholder while
 * loading or on failure, and reports taps so the caller can start editing.
 */
package com.bradavo.uitoolkit.compose.basic.thingsKit

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.bradavo.uitoolkit.R

/** A round avatar ringed in primaryColor; the placeholder shows until (or unless) imageUrl loads. */
@Composable
fun ProfileImageWithEdit(imageUrl: String? = null, label: String = "", primaryColor: Color = Color.Gray, onClick: () -> Unit = {}) {
    // clip comes before border and clickable, so the picture is cropped to the circle, the 2 dp
    // ring follows that circle, and the tap ripple stays inside it. label serves as both the
    // content description and the test tag.
    AsyncImage(
        model = imageUrl,
        contentDescription = label,
        placeholder = painterResource(R.drawable.toolkit_avatar_placeholder),
        error = painterResource(R.drawable.toolkit_avatar_placeholder),
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .size(72.dp)
            .clip(CircleShape)
            .border(2.dp, primaryColor, CircleShape)
            .clickable(onClick = onClick)
            .testTag(label)
    )
}

@Preview
@Composable
fun ProfileImageWithEditPreview() {
    // Passing null shows the avatar without any network image.
    ProfileImageWithEdit(null, "profile", Color.Blue)
}
