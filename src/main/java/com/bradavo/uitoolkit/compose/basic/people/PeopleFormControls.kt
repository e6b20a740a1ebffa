/*
 * Provides the controls of the people screens: a round avatar, a name field, one row of a person's
 * things, a heading with an add button, the empty-list text and a "powered by" line. None of them
 * keeps state. Values come in as parameters and taps or edits go out through callbacks, so the
 * caller owns the form's data. NameInputField is an extension on RowScope and can only be called
 * inside a Row, where it takes the width left by its siblings.
 */
package com.bradavo.uitoolkit.compose.basic.people

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.ThingsListItemModel
import com.bradavo.uitoolkit.compose.uiThemes.openSans
import com.bradavo.uitoolkit.compose.utils.ImageUtils

/** A round avatar: the picture at iconUri, else iconDrawable tinted in primaryColor. */
@Composable
fun CircleAvatar(
    primaryColor: Color,
    iconUri: String? = null,
    @DrawableRes iconDrawable: Int = R.drawable.v5_edit_people,
    onClick: () -> Unit = {},
    contentDescription: String = ""
) {
    // One tinted painter serves as placeholder, error and fallback. The drawable therefore shows
    // while the picture loads, when loading fails, and when there is no picture at all.
    val fallback = ImageUtils.forwardingPainter(painterResource(iconDrawable), ColorFilter.tint(primaryColor))
    // An empty iconUri becomes null, so the fallback painter is shown instead of attempting a
    // load. Clipping comes before the border and the click, so the picture, the outline and the
    // ripple all stay inside the 64dp circle.
    AsyncImage(
        model = iconUri?.takeIf { it.isNotEmpty() },
        contentDescription = contentDescription,
        placeholder = fallback,
        error = fallback,
        fallback = fallback,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .size(64.dp)
            .clip(CircleShape)
            .border(BorderStroke(1.dp, primaryColor), CircleShape)
            .clickable(onClick = onClick)
    )
}

/** The person's name; the caller keeps the text (value) and gets every change. */
@Composable
fun RowScope.NameInputField(label: String, value: String, contentDescription: String = "", onNameChange: (String) -> Unit = {}) {
    // weight(1f) needs the RowScope receiver, so the field fills whatever width the row's other
    // children, such as the avatar, leave. contentDescription is used as the test tag.
    OutlinedTextField(
        value = value,
        onValueChange = onNameChange,
        label = { Text(label, fontFamily = openSans) },
        singleLine = true,
        modifier = Modifier
            .weight(1f)
            .testTag(contentDescription)
    )
}

/** One thing of a person: its icon, name and online state; a tap calls onClick. */
@Composable
fun ThingsListInPeople(model: ThingsListItemModel, name: String, onClick: () -> Unit = {}) {
    // The whole row, icon and texts, is one tap target.
    Row(modifier = Modifier.clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        // The icon is the same for every thing and is decorative, so it has no description.
        Image(painter = painterResource(R.drawable.v5_thing), contentDescription = null, modifier = Modifier.size(24.dp))
        // The 12dp side padding separates the texts from the icon.
        Column(modifier = Modifier.padding(horizontal = 12.dp)) {
            Text(name, fontSize = 16.sp, fontFamily = openSans)
            // isOnline picks the online or offline string. For example, the preview's isOnline =
            // true shows the online text under the name.
            Text(
                stringResource(if (model.isOnline) R.string.online else R.string.offline),
                fontSize = 13.sp,
                color = colorResource(R.color.black_500),
                fontFamily = openSans
            )
        }
    }
}

/** A heading (with the count) and an add button beside it. */
@Composable
fun HeadingInfoWithAddButton(
    heading: String,
    info: String = "",
    onInfoClicked: () -> Unit = {},
    onAddButtonClicked: () -> Unit = {},
    buttonText: String = ""
) {
    // SpaceBetween puts the heading at the start and the add button at the end of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The heading is clickable only when info is not empty; otherwise onInfoClicked never
        // fires. The info text is not drawn. Only whether it is empty matters.
        Text(
            heading,
            fontSize = 28.sp,
            fontWeight = FontWeight.W600,
            fontFamily = openSans,
            modifier = Modifier.clickable(enabled = info.isNotEmpty(), onClick = onInfoClicked)
        )
        // The button label is always the people_add string; buttonText becomes only the test tag.
        // The clip comes before clickable and background, so the ripple and the fill share the
        // 16dp rounded shape. The padding comes last, inside the coloured area.
        Text(
            stringResource(R.string.people_add),
            fontSize = 15.sp,
            color = colorResource(R.color.white),
            fontFamily = openSans,
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .clickable(onClick = onAddButtonClicked)
                .background(colorResource(R.color.primary))
                .padding(horizontal = 14.dp, vertical = 6.dp)
                .testTag(buttonText)
        )
    }
}

/** The explanation shown while there are no people yet. */
@Composable
fun PeopleListTitleAndSubText(text: String) {
    // Plain 15dp-padded text in black_600 with no test tag.
    Text(
        text,
        fontSize = 15.sp,
        color = colorResource(R.color.black_600),
        fontFamily = openSans,
        modifier = Modifier.padding(16.dp)
    )
}

/** The small "powered by" line under the list, in the brand colour. */
@Composable
fun PoweredByText(primaryColor: Color, text: String) {
    // Full width with default start alignment, so the line starts at the left edge of the 16dp
    // padding.
    Text(
        text,
        fontSize = 12.sp,
        color = primaryColor,
        fontFamily = openSans,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    )
}

/**
 * Previews the heading, an avatar with a name field, one online thing and the powered-by line.
 */
@Preview(showBackground = true)
@Composable
fun PeopleFormControlsPreview() {
    Column {
        HeadingInfoWithAddButton("People (2)", buttonText = "add")
        // The Row is needed because NameInputField extends RowScope. The avatar has no iconUri, so
        // it shows its tinted fallback drawable.
        Row { CircleAvatar(Color.Blue); NameInputField("Name", "Leo") }
        ThingsListInPeople(ThingsListItemModel(name = "Leo's tablet", isOnline = true), "Leo's tablet")
        PoweredByText(Color.Blue, "Powered by the home cloud")
    }
}
