/*
 * Draws the dashboard's greeting row: a round 48dp avatar loaded from a URL beside the welcome
 * text, with the whole row as one tap target that calls onProfileClick. The image request is built
 * from the current Context. The same placeholder drawable shows while loading and on any failure,
 * so an empty or unusable URL still leaves a bordered circle. primaryColor only colours the
 * avatar's 2dp ring; the text keeps its own fixed styling.
 */
package com.bradavo.uitoolkit.compose.basic.dashboard

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import com.bradavo.uitoolkit.compose.uiThemes.primary

/**
 * The user's avatar and the welcome line; the whole row opens the profile.
 */
@Composable
fun DashboardUserProfile(
    welcomeText: String = "",
    avatarUrl: String = "",
    primaryColor: Color = primary,
    imageTestId: String = "",
    textTestId: String = "",
    onProfileClick: () -> Unit = {}
) {
    // fillMaxWidth comes before clickable, so the tap area spans the full width rather than just
    // the avatar and text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onProfileClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The caller turns a missing URL into the text "null"; that fails to load and the
        // placeholder circle stays, which is what a user without an avatar should see.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current).data(avatarUrl).build(),
            contentDescription = "",
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .border(2.dp, primaryColor, CircleShape)
                .innerTestTag(imageTestId),
            placeholder = painterResource(R.drawable.toolkit_avatar_placeholder),
            error = painterResource(R.drawable.toolkit_avatar_placeholder),
            contentScale = ContentScale.Crop
        )
        // A fixed 12dp gap separates the 48dp avatar from the text.
        Spacer(modifier = Modifier.width(12.dp))
        // The text is always black, whatever primaryColor is passed.
        Text(
            text = welcomeText,
            modifier = Modifier.innerTestTag(textTestId),
            color = Color.Black,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = openSans
        )
    }
}

@Preview(showBackground = true)
@Composable
fun DashboardUserProfilePreview() {
    // The preview passes an empty URL, so the placeholder circle is what renders.
    DashboardUserProfile("Welcome, Alex", "", primary, "image", "text", {})
}
