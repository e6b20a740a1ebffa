/*
 * Renders the profile header as one lazy-list item: a full-width row, pushed to the end and top,
 * holds the toolkit's profile info widget, and a 16dp gap follows it. The widget is fed from the
 * detail model and localized labels. The class only stores its constructor values. Content must be
 * called inside a LazyItemScope, such as an item block of a LazyColumn. Profile clicks are passed
 * unchanged to onProfileClick.
 */
package com.bradavo.peopleui.peoplecompose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradavo.peopleui.R
import com.bradavo.peopleui.peopleuimodel.PeopleDetailUiModel
import com.bradavo.uitoolkit.compose.basic.people.UserProfileInfoPeople

internal class ProfileHeaderRowItem(
    private val peopleDetailUiModel: PeopleDetailUiModel,
    private val primaryColor: Color,
    private val onProfileClick: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 8.dp, end = 16.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // A null picture URL becomes an empty string, so the widget always receives a string
            // rather than null.
            val userProfileImgUrl = peopleDetailUiModel.userProfilePic ?: ""
            UserProfileInfoPeople(
                profileName = peopleDetailUiModel.userName,
                profile = peopleDetailUiModel.profileListWithAvatar,
                userProfilePic = userProfileImgUrl,
                tagColor = primaryColor,
                viewProfile = stringResource(R.string.people_detail_view),
                nameHeader= stringResource(R.string.people_detail_name_txt),
                statusHeader = stringResource(R.string.people_details_status_txt),
                onProfileClick = onProfileClick,
            )
        }
        // This fixed 16dp-high spacer is emitted after the Row and outside it, so it plays no part
        // in the Row's end alignment or padding.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
