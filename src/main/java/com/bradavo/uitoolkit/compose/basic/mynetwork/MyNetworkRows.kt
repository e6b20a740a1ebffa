/*
 * Provides the list rows and small headers of the network pages, all sharing two text styles and
 * one row shape. That shape is full width, with a test tag and click handler, 16/12dp padding,
 * text on a weighted left side and a grey arrow at the end. NetworkItem and EquipmentListItem
 * reuse the private ListRow. The service and camera rows build the same shape by hand because they
 * put extra text before the arrow and label their texts through contentDescription. The detail
 * views and StartIconHeader handle no clicks, except the password eye, which only reports taps and
 * leaves visibility to the caller.
 */
package com.bradavo.uitoolkit.compose.basic.mynetwork

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.models.Network
import com.bradavo.uitoolkit.compose.uiThemes.openSans

/**
 * Shared by every title here. It is declared as a composable getter like captionStyle, so a new
 * TextStyle is built on each read.
 */
private val titleStyle @Composable get() = TextStyle(color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.W600, fontFamily = openSans)
private val captionStyle @Composable get() = TextStyle(color = colorResource(R.color.black_500), fontSize = 13.sp, fontFamily = openSans)

/** A tappable list row: title, caption, optional trailing content and the arrow. */
@Composable
private fun ListRow(testTag: String, title: String, caption: String, onClick: () -> Unit, trailing: @Composable () -> Unit = {}) {
    // testTag and clickable come before padding, so both the tag's bounds and the tap area include
    // the padding around the content.
    Row(
        Modifier.fillMaxWidth().testTag(testTag).clickable { onClick() }.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight gives the text column all the width left after the trailing content and the
        // arrow.
        Column(Modifier.weight(1f)) {
            Text(title, style = titleStyle)
            if (caption.isNotEmpty()) Text(caption, style = captionStyle)
        }
        // Trailing content sits between the text and the arrow; the default draws nothing.
        trailing()
        // The arrow has a null contentDescription, so accessibility services skip it and the row's
        // texts carry the meaning.
        Icon(painterResource(R.drawable.toolkit_card_arrow), null, Modifier.size(16.dp), tint = colorResource(R.color.black_500))
    }
}

/** One Wi-Fi network of the networks tab; testTag tags the row. */
@Composable
fun NetworkItem(network: Network, testTag: String, onNetworkSelected: () -> Unit) {
    // The network's description becomes the caption, so an empty description drops the second
    // line.
    ListRow(testTag, network.name, network.description, onNetworkSelected)
}

/**
 * One router or satellite of the equipment tab. Satellites carry a remove mark; the main router
 * cannot be removed, so it has none.
 */
@Composable
fun EquipmentListItem(
    primaryColor: Color,
    item: EquipmentListModel,
    testTag: String,
    onEquipmentRemoved: () -> Unit,
    onEquipmentSelected: () -> Unit
) {
    // The caption joins status and model number with a middle dot and drops empty parts. "ONLINE"
    // and "X1" give "ONLINE · X1", a null model gives just "ONLINE", and two empty parts give no
    // caption line.
    val caption = listOf(item.status, item.modelNumber.orEmpty()).filter { it.isNotEmpty() }.joinToString(" · ")
    ListRow(testTag, item.name, caption, onEquipmentSelected) {
        // Any type other than exactly "ROUTER" gets the remove mark, including an empty or
        // lowercase type.
        if (item.type != "ROUTER") {
            // The icon has its own clickable, so a tap on it calls onEquipmentRemoved instead of
            // selecting the row. The 12dp end padding comes before clickable and so is not part of
            // the tap area.
            Icon(
                painterResource(R.drawable.v5_delete_equipment),
                contentDescription = stringResource(R.string.remove_equipment),
                tint = primaryColor,
                modifier = Modifier.padding(end = 12.dp).size(22.dp).clickable { onEquipmentRemoved() }
            )
        }
    }
}

/** One service of the services tab with its state; the name and state texts carry their tags. */
@Composable
fun ServiceListItem(testTag: String, serviceNameTxt: String, serviceStatusTxt: String, serviceItem: ServiceListModel, onServiceClicked: () -> Unit) {
    // This row is built like ListRow but has no caption, and it puts the status text before the
    // arrow.
    Row(
        Modifier.fillMaxWidth().testTag(testTag).clickable { onServiceClicked() }.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // serviceNameTxt is set as the text's contentDescription, so tests find the node by that
        // label while the visible text stays the service name.
        Text(serviceItem.serviceName, Modifier.weight(1f).semantics { contentDescription = serviceNameTxt }, style = titleStyle)
        // The status is shown exactly as stored in the model, with an 8dp gap before the arrow.
        Text(serviceItem.status, Modifier.padding(end = 8.dp).semantics { contentDescription = serviceStatusTxt }, style = captionStyle)
        Icon(painterResource(R.drawable.toolkit_card_arrow), null, Modifier.size(16.dp), tint = colorResource(R.color.black_500))
    }
}

/** A label over a read-only value of the network details. */
@Composable
fun NetworkNameView(title: String, data: String, contentDescription: String) {
    // This view is read-only. contentDescription is used as the value's test tag, not as an
    // accessibility label.
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(title, style = captionStyle)
        Text(data, Modifier.testTag(contentDescription), style = titleStyle)
    }
}

/** The password of the network details, dotted until the eye shows it. */
@Composable
fun SharedNetworkPwdLayout(
    title: String,
    networkPwd: String,
    contentDescription: String,
    contentDescriptionIcon: String,
    isPasswordVisible: Boolean,
    isBP: Boolean = false,
    onToggle: () -> Unit
) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(title, style = captionStyle)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Hidden mode draws one dot per character, so the length still shows: an 8-character
            // password gives 8 dots, and an empty one gives nothing.
            Text(
                if (isPasswordVisible) networkPwd else "•".repeat(networkPwd.length),
                Modifier.weight(1f).testTag(contentDescription), style = titleStyle
            )
            // The icon and the text both follow isPasswordVisible, and this view holds no state,
            // so the caller must flip that flag in onToggle. isBP switches the tint to plain
            // black.
            Icon(
                painterResource(if (isPasswordVisible) R.drawable.v5_pwd_unhide_white_icon else R.drawable.v5_pwd_hide_white_icon),
                contentDescription = contentDescriptionIcon,
                tint = if (isBP) Color.Black else colorResource(R.color.black_600),
                modifier = Modifier.size(22.dp).clickable { onToggle() }
            )
        }
    }
}

/**
 * A service page's header: an optional icon tinted iconColor (startIc null: none), the title and
 * the line under it. testTag tags the title; contentDescription names the icon.
 */
@Composable
fun StartIconHeader(
    title: String,
    description: String = "",
    iconColor: Color = Color.Unspecified,
    startIc: Int? = R.drawable.v5_services,
    testTag: String = "",
    contentDescription: String = ""
) {
    // There is no fill or horizontal padding here, so the caller sets the side margins.
    Row(Modifier.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        // Passing null for startIc drops both the icon and its 12dp gap, leaving the title at the
        // start edge.
        if (startIc != null) {
            Icon(painterResource(startIc), contentDescription, Modifier.padding(end = 12.dp).size(36.dp), tint = iconColor)
        }
        Column {
            // Only the title carries the tag; the description line below it is untagged and
            // appears only when non-empty.
            Text(title, Modifier.testTag(testTag), style = TextStyle(color = Color.Black, fontSize = 24.sp, fontWeight = FontWeight.W300, fontFamily = openSans))
            if (description.isNotEmpty()) Text(description, style = captionStyle)
        }
    }
}

/** One camera of a camera service: name, model and battery level. */
@Composable
fun ArloServiceListItem(
    service: ArloServiceListModel,
    onClick: () -> Unit,
    testTag: String,
    subtitleTestTag: String,
    titleTestTag: String,
    statusTestTag: String
) {
    // The camera row has the same shape as the service row: name over model on the left, and the
    // battery text before the arrow.
    Row(
        Modifier.fillMaxWidth().testTag(testTag).clickable { onClick() }.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            // The *TestTag parameters are applied as contentDescription labels rather than test
            // tags, so tests must look these texts up by content description.
            Text(service.deviceName, Modifier.semantics { contentDescription = titleTestTag }, style = titleStyle)
            Text(service.modelId, Modifier.semantics { contentDescription = subtitleTestTag }, style = captionStyle)
        }
        // The battery value is shown as given, with no unit or formatting added here.
        Text(service.battery, Modifier.padding(end = 8.dp).semantics { contentDescription = statusTestTag }, style = captionStyle)
        Icon(painterResource(R.drawable.toolkit_card_arrow), null, Modifier.size(16.dp), tint = colorResource(R.color.black_500))
    }
}

/** One shortcut of the grid: its icon in the primary colour over its name. */
@Composable
fun NetworkGridComposeItem(
    primaryColor: Color,
    item: String,
    icon: Int,
    modifier: Modifier = Modifier,
    contentDescription: String = "",
    onItemClick: () -> Unit
) {
    // The caller's modifier comes first, so its size or weight defines the cell. The click and
    // description then cover that cell, and the 4dp padding lies inside the tap area.
    Column(
        modifier.clickable { onItemClick() }.semantics { this.contentDescription = contentDescription }.padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The image has a null description; the column's contentDescription labels the whole cell
        // instead.
        Image(painterResource(icon), null, Modifier.size(40.dp))
        Spacer(Modifier.height(6.dp))
        // primaryColor tints only the label, while the image keeps its own colours.
        Text(item, style = TextStyle(color = primaryColor, fontSize = 12.sp, fontFamily = openSans, textAlign = TextAlign.Center))
    }
}

@Preview(showBackground = true)
@Composable
fun MyNetworkRowsPreview() {
    // The preview shows one of each main row. The equipment row uses type "AP" so the remove mark
    // appears, and StartIconHeader keeps its default icon.
    Column {
        NetworkItem(Network("net-1", "Home", "primary · dual"), "", {})
        EquipmentListItem(colorResource(R.color.primary), EquipmentListModel("Bedroom extender", type = "AP", status = "ONLINE"), "", {}, {})
        ServiceListItem("", "", "", ServiceListModel("ProtectIQ", "Enabled"), {})
        StartIconHeader("ProtectIQ", "protectiq")
    }
}
