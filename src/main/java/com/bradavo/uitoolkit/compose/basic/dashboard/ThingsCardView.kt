/*
 * Fills a full-width dashboard card with a single line under the title that joins deviceCount and
 * countText, with a 6dp gap above it.
 */
package com.bradavo.uitoolkit.compose.basic.dashboard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * The Things card of the dashboard: title and how many devices are connected ("12 devices
 * connected"). deviceCount is a String because the caller's model formats it.
 */
@Composable
fun ThingsCardView(
    title: String = "",
    deviceCount: String = "",
    countText: String = "",
    arrowTestId: String = "",
    cardTestId: String = "",
    onClick: () -> Unit = {}
) {
    // Unlike the People and Places card, this card takes no modifier and always fills the width.
    DashboardCard(
        title = title,
        cardTestId = cardTestId,
        arrowTestId = arrowTestId,
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick
    ) {
        Spacer(modifier = Modifier.height(6.dp))
        // The two parts are joined with a space and then trimmed. An empty countText leaves just
        // the number, and two empty strings leave an empty line.
        Text(
            text = "$deviceCount $countText".trim(),
            color = colorResource(id = R.color.black_600),
            fontSize = 14.sp,
            fontFamily = openSans
        )
    }
}

@Preview(showBackground = true)
@Composable
fun ThingsCardViewPreview() {
    ThingsCardView("Things", "12", "devices connected", "arrow", "card", {})
}
