package com.bradavo.uitoolkit.compose.models

import androidx.annotation.DrawableRes

/** One row of the alerts list: its text, whether it was read, and when it came, as shown. */
data class AlertItemModel(val id: String, val message: String, val isRead: Boolean, val timestamp: String)

/** One choice of the alerts filter: the alert type it keeps, and the name shown for it. */
data class AlertsFilterModel(val type: String, val title: String)

/**
 * The head of an alert's detail. promoLink is the promo's link ("" when the promo text is
 * not a link); canAddToTrustedList shows the trust button.
 */
data class AlertDetailModel(
    @DrawableRes val alertImage: Int = 0,
    val alertTitle: String = "",
    val alertType: String = "",
    val targetName: String = "",
    val versionNum: String = "",
    val promoText: String = "",
    val promoLink: String = "",
    val canAddToTrustedList: Boolean = false
)
