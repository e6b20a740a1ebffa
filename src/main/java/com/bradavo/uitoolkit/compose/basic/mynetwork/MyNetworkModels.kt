package com.bradavo.uitoolkit.compose.basic.mynetwork

/**
 * One router or satellite of the equipment list. connection is "wifi" for a satellite joined over
 * Wi-Fi; type is "ROUTER" for the main router, else a satellite ("AP").
 */
data class EquipmentListModel(
    val name: String = "",
    val connection: String = "",
    val routerId: String? = null,
    val modelNumber: String? = null,
    val connectedThings: Int = 0,
    val status: String = "",
    val type: String = ""
)

/** One service of the services tab; key is the cloud's name for it. */
data class ServiceListModel(val serviceName: String = "", val status: String = "", val key: String = "")

/** One camera of a camera service. */
data class ArloServiceListModel(
    val deviceName: String = "",
    val planId: String = "",
    val battery: String = "",
    val modelId: String = ""
)
