/*
 * Draws one row of a people list with Jetpack Compose: a round avatar loaded by Coil under a
 * status ring, the profile's name, a status label, a pause or resume chip, and a trailing arrow.
 * PeopleListItem lays out the row and hands the profile to ProfileStatusImage, ProfileStatus and
 * PausePlayButton. Each of these picks its drawable, color or text from the same two flags,
 * isBlocked and isScheduledBlocked. A tap on the row calls onClick, and a tap on the chip calls
 * onResumeClick, which the chip receives as onPauseClick.
 */
package com.bradavo.uitoolkit.compose.basic.people

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.ProfileListWithAvatar
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import com.bradavo.uitoolkit.compose.utils.ImageUtils

@Composable
fun PeopleListItem(
    primaryColor: Color,
    profile: ProfileListWithAvatar,
    testId: String,
    testIdText: String,
    avatarUrl: String? = "",
    onResumeClick: () -> Unit = {},
    onClick: () -> Unit
) {
    // Test tags for the name, avatar and arrow come from string resources, while the row and chip
    // tags come from the caller as testId and testIdText.
    val peopleNameTxts = stringResource(id = R.string.people_name_txts)
    val peopleImgLay = stringResource(id = R.string.people_img_lay)
    val arrow = stringResource(id = R.string.arrow)

    // remember keeps one interaction source across recompositions, and with indication = null the
    // row gives no visual press feedback when tapped.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) { onClick() }
            .semantics { testTag = testId },
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The 42dp box holds a 38dp avatar centered inside it, so the 42dp ring drawn over it
        // leaves a 2dp margin on each side of the photo.
        Box(modifier = Modifier
            .size(42.dp)
            .align(Alignment.CenterVertically)) {
            val context = LocalContext.current
            // While the image loads, and when loading fails, the same avatar drawable tinted with
            // primaryColor is shown, so both cases look identical.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(avatarUrl)
                    .build(),
                contentDescription = stringResource(id = R.string.my_account),
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .align(Alignment.Center)
                    .semantics { testTag = peopleImgLay },
                placeholder = ImageUtils.forwardingPainter(
                    painter = painterResource(id = R.drawable.v5_circle_avatar),
                    colorFilter = ColorFilter.tint(primaryColor)
                ),
                error = ImageUtils.forwardingPainter(
                    painter = painterResource(id = R.drawable.v5_circle_avatar),
                    colorFilter = ColorFilter.tint(primaryColor)
                ),
                contentScale = ContentScale.Crop
            )

            // This is drawn after the AsyncImage in the same Box, so the ring sits on top of the
            // avatar.
            ProfileStatusImage(profile)
        }

        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) gives the column all width left after the 42dp avatar, the 16dp and 10dp
        // spacers and the 18dp arrow, which pushes the arrow to the end edge.
        Column(modifier = Modifier
            .weight(1f)
            .wrapContentHeight()) {

            // A null name is shown as empty text, so the row keeps its layout.
            Text(
                text = profile.name ?: "",
                modifier = Modifier.semantics { testTag = peopleNameTxts },
                color = colorResource(id = R.color.black_700),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = openSans
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {

                ProfileStatus(profile = profile)

                Spacer(modifier = Modifier.width(8.dp))

                // One callback serves both pause and resume; the chip only changes its icon and
                // label, so the caller must check the profile's state to decide what to do. The
                // chip has its own clickable, so a tap on it goes to the chip and not to the row's
                // onClick.
                PausePlayButton(profile = profile, onPauseClick = onResumeClick, testIdText = testIdText)
            }

        }
        Spacer(modifier = Modifier.width(10.dp))
        // contentDescription = null marks the arrow as decorative, and Color.Unspecified keeps the
        // drawable's own colors instead of tinting it.
        Icon(
            painter = painterResource(id = R.drawable.v5_right_arrow),
            contentDescription = null,
            modifier = Modifier
                .size(18.dp)
                .semantics {
                    testTag = arrow
                },
            tint = Color.Unspecified
        )
    }
}

/**
 * A profile counts as online only when both flags are false, and either flag alone selects the
 * pause ring; this is the same choice ProfileStatusImage makes inline.
 */
fun getStatusRing(profile: ProfileListWithAvatar): Int {
    return if (!profile.isBlocked && !profile.isScheduledBlocked) {
        R.drawable.v5_ring_online
    } else {
        R.drawable.v5_ring_pause
    }
}

/**
 * Paints the online or pause ring at the 42dp box size and carries no content description, so it
 * stays decorative.
 */
@Composable
fun ProfileStatusImage(profile: ProfileListWithAvatar) {
    Image(
        painter = painterResource(
            id = if (!profile.isBlocked && !profile.isScheduledBlocked) {
                R.drawable.v5_ring_online
            } else {
                R.drawable.v5_ring_pause
            }
        ),
        contentDescription = null,
        modifier = Modifier
            .size(42.dp)
    )
}

/**
 * The two pause branches give the same color, so any blocked or scheduled-blocked profile shows
 * pause_text_color. For example, isBlocked false with isScheduledBlocked true gives the
 * scheduled-pause text in the pause color.
 */
@Composable
fun ProfileStatus(profile: ProfileListWithAvatar) {
    val statusText = getStatusText(profile)
    val peopleStatusTxt = stringResource(id = R.string.people_status_txt)
    val textColor = if (profile.isBlocked) {
        colorResource(R.color.pause_text_color)
    } else if (profile.isScheduledBlocked) {
        colorResource(R.color.pause_text_color)
    } else {
        colorResource(R.color.online_text_color)
    }

    Text(
        text = statusText,
        modifier = Modifier.semantics { testTag = peopleStatusTxt },
        color = textColor,
        fontSize = 15.sp,
        fontWeight = FontWeight.W400,
        fontFamily = openSans
    )
}

@Composable
fun getStatusText(profile: ProfileListWithAvatar): String {
    return if (profile.isBlocked) {
        stringResource(R.string.paused)
    } else if (profile.isScheduledBlocked) {
        stringResource(id = R.string.scheduled_pause)
    } else {
        stringResource(id = R.string.online)
    }
}

/**
 * An online profile shows the pause icon with the pause label, and any blocked state shows the
 * resume icon with the resume label.
 */
@Composable
fun PausePlayButton(
    profile: ProfileListWithAvatar,
    onPauseClick: () -> Unit,
    testIdText: String
) {
    val textColor = colorResource(R.color.black_500)
    val shape = RoundedCornerShape(12.dp)
    val backgroundColor = colorResource(id = R.color.gray_1)

    val iconRes = if (!profile.isBlocked && !profile.isScheduledBlocked) {
        R.drawable.v5_people_pause
    } else {
        R.drawable.v5_people_resume
    }

    val label = if (!profile.isBlocked && !profile.isScheduledBlocked) {
        stringResource(R.string.pause_22)
    } else {
        stringResource(R.string.resume_22)
    }

    // Modifier order matters here: clickable comes first, so the whole padded chip is the tap
    // target, and background comes before padding, so the rounded fill reaches under the padding.
    Row(
        modifier = Modifier
            .clickable { onPauseClick() }
            .background(
                color = backgroundColor,
                shape = shape
            )
            .padding(horizontal = 6.dp, vertical = 4.dp)
            .semantics { testTag = testIdText },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(10.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = label,
            color = textColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.W400,
            fontFamily = openSans
        )
    }
}

/**
 * avatarUrl is null here, so the preview shows the tinted placeholder avatar instead of a loaded
 * photo.
 */
@Preview
@Composable
fun PeopleListItemPreview() {
    // Mock data
    val primaryColor = colorResource(R.color.primary)

    // Both flags are false, so the preview shows the online ring, the online status text and the
    // pause chip.
    val profile = ProfileListWithAvatar(
        name = "John Doe",
        profileId = "123",
        photoUrl = "",
        wifiUsers = emptyList(),
        isBlocked = false,
        isScheduledBlocked = false
    )

    // Preview component
    PeopleListItem(
        primaryColor = primaryColor,
        profile = profile,
        testId = "people_" + profile.profileId,
        testIdText = "",
        avatarUrl = null,
        onResumeClick = { println("onResumeClick clicked for: ${profile.name}") },
        onClick = { println("Profile clicked: ${profile.name}") }
    )
}
