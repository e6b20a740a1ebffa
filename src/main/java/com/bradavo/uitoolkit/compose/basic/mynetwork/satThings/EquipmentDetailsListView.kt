package com.bradavo.uitoolkit.compose.basic.mynetwork.satThings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.RouterInfo
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/** One label/value line of an equipment's details; nameTxt and descTxt tag the two texts. */
@Composable
fun EquipmentDetailsListView(list: RouterInfo, nameTxt: String = "", descTxt: String = "") {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(list.label, Modifier.testTag(nameTxt), style = TextStyle(color = colorResource(R.color.black_500), fontSize = 13.sp, fontFamily = openSans))
        Text(list.value, Modifier.testTag(descTxt), style = TextStyle(color = Color.Black, fontSize = 16.sp, fontFamily = openSans))
    }
}

@Preview(showBackground = true)
@Composable
fun EquipmentDetailsListViewPreview() {
    EquipmentDetailsListView(RouterInfo("Router name", "Bedroom extender"))
}
