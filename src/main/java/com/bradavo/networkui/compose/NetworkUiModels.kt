/*
 * Holds the per-router service row model and a LazyList helper that expands a router info list
 * into equipment detail rows.
 */
package com.bradavo.networkui.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.bradavo.uitoolkit.compose.basic.DividerView
import com.bradavo.uitoolkit.compose.basic.mynetwork.satThings.EquipmentDetailsListView
import com.bradavo.uitoolkit.compose.models.RouterInfo

/** One router of a per-router service and whether the service is on there. */
data class RGServiceListModel(
    val routerName: String = "",
    val status: Boolean = false,
    val ratio: String = "",
    val linkValue: String = "",
    val mac: String = ""
)

/** The equipment details' rows, one label/value line each with a rule under it. */
fun LazyListScope.satThingsListContent(routerInfo: List<RouterInfo>) {
    /**
     * Adds one item per RouterInfo, so an empty list adds no rows. Each item emits its row
     * followed by a divider.
     */
    items(routerInfo) { info ->
        EquipmentDetailsListView(info)
        DividerView()
    }
}
