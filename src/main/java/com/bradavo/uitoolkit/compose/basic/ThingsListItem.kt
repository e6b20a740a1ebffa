/*
 * Draws one selectable row from a ThingsListItemModel: its name, an optional second line from
 * personName, and a Checkbox bound to isSelected. The row holds no state, so a selection goes out
 * through onSelectionChange and comes back in as a new model. CustomDivider is the rule placed
 * between such rows.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.ThingsListItemModel
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** A thin grey line between list rows. */
@Composable
fun CustomDivider() {
    // No thickness is given, so the divider uses HorizontalDivider's default thickness in light
    // grey.
    HorizontalDivider(color = colorResource(R.color.light_grey))
}

/** A thing the user can pick: its name, whose it is now, and a check box (isSelected). */
@Composable
fun ThingsListItem(thing: ThingsListItemModel, primaryColor: Color, onSelectionChange: (Boolean) -> Unit = {}) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text column take the width the checkbox leaves, which keeps the box
        // at the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(thing.name, fontSize = 16.sp, fontFamily = openSans)
            // A null personName skips the second line, leaving only the name.
            thing.personName?.let { Text(it, fontSize = 13.sp, color = colorResource(R.color.black_500), fontFamily = openSans) }
        }
        // onSelectionChange receives the new checked value, but the box keeps showing
        // thing.isSelected until the caller passes a changed model. The name as content
        // description lets tests and screen readers find each box.
        Checkbox(
            checked = thing.isSelected,
            onCheckedChange = onSelectionChange,
            colors = CheckboxDefaults.colors(checkedColor = primaryColor),
            modifier = Modifier.semantics { contentDescription = thing.name }
        )
    }
}

@Preview(showBackground = true)
@Composable
fun ThingsListItemPreview() {
    Column {
        // isSelected true shows the checked state in the passed Color.Blue.
        ThingsListItem(ThingsListItemModel(name = "Leo's tablet", personName = "Leo", isSelected = true), Color.Blue)
        CustomDivider()
    }
}
