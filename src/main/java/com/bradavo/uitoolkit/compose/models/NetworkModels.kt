package com.bradavo.uitoolkit.compose.models

/** One Wi-Fi network of the My Network list: its name and the line under it (type and band). */
data class Network(val id: String = "", val name: String = "", val description: String = "")

/**
 * One device of the usage list. download and upload are the amounts the list sorts by; the
 * percentages are each one's share of the biggest, for the bars.
 */
data class UsageListItemModel(
    val avatar: Any? = null,
    val name: String = "",
    val routerName: String = "",
    val type: String = "",
    val isOnline: Boolean = false,
    val isPaused: Boolean = false,
    val download: Double = 0.0,
    val upload: Double = 0.0,
    val downloadPercentage: Float = 0f,
    val uploadPercentage: Float = 0f
)
