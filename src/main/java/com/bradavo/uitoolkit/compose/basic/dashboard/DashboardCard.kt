/*
 * Provides the card frame and a test-tag helper for the dashboard cards. DashboardCard draws the
 * shape, colours and title row, then runs the caller's content in its Column, so every card shares
 * the same padding and tap behaviour. innerTestTag keeps tags on parts inside that clickable frame
 * visible to tests.
 */
package com.bradavo.uitoolkit.compose.basic.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The frame the dashboard cards share: rounded, outlined, clickable as a whole, with the title
 * and an arrow on top. The arrow is only a hint that the card opens a screen, so it has no click
 * of its own.
 */
@Composable
internal fun DashboardCard(
    title: String,
    cardTestId: String,
    arrowTestId: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // One shape value serves both clip and border, so the outline follows the same 12dp corners
    // that round the background and the click ripple.
    val shape = RoundedCornerShape(12.dp)
    // Modifier order matters here. clip before background rounds the fill, and clickable before
    // padding makes the 14dp inset part of the tap area. The card's tag is set directly, not
    // through innerTestTag, so it is applied even when cardTestId is empty.
    Column(
        modifier = modifier
            .clip(shape)
            .background(colorResource(id = R.color.toolkit_card_background))
            .border(1.dp, colorResource(id = R.color.toolkit_card_border), shape)
            .clickable { onClick() }
            .semantics { testTag = cardTestId }
            .padding(14.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f), one line and an ellipsis keep the arrow in view however long the title
            // is.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = colorResource(id = R.color.black),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = openSans,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // A null contentDescription leaves the arrow out of accessibility text. Its tag goes
            // through innerTestTag, so tests can still find it inside the clickable card.
            Icon(
                painter = painterResource(id = R.drawable.toolkit_card_arrow),
                contentDescription = null,
                tint = colorResource(id = R.color.black_600),
                modifier = Modifier.size(16.dp).innerTestTag(arrowTestId)
            )
        }
        // The content runs last, below the title row and inside the card's padding.
        content()
    }
}

/**
 * A test tag on a part of a clickable card or row. A clickable merges its children into its own
 * node, which would hide their tags from tests; a child that merges its own descendants stays a
 * node of its own, so its tag can be found (a click on it still reaches the clickable parent).
 * An empty id sets nothing, so untagged parts do not all share the tag "".
 */
internal fun Modifier.innerTestTag(id: String): Modifier =
    if (id.isEmpty()) this else this.semantics(mergeDescendants = true) { testTag = id }
