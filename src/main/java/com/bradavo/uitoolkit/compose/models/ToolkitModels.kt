package com.bradavo.uitoolkit.compose.models

/** One label/value line of a router or alert detail list. */
data class RouterInfo(val label: String, val value: String)

/** One entry of a header's add menu: the text shown and the screen it opens. */
data class PopupMenuItem(val description: String, val screen: String)

/** A Wi-Fi security choice: the name shown and the value the cloud stores. */
data class SecurityType(val name: String, val value: String)

/**
 * One thing (a device on the home network) as the things and people lists show it. isSelected is
 * the row's check mark where a list lets the user pick things.
 */
data class ThingsListItemModel(
    val id: String = "",
    val macAddress: String? = null,
    val name: String = "",
    val personName: String? = null,
    val place: String? = null,
    val deviceType: Int = 0,
    val isOnline: Boolean = false,
    val isThirdPartyDevice: Boolean = false,
    val isSelected: Boolean = false,
    val routerName: String? = null,
    val canConfigureDevice: Boolean = false,
    val avatarUrl: String? = null
)
