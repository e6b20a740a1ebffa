/*
 * Serializable shapes of the equipment and services calls. Every answer field has a default, so a
 * field the cloud leaves out decodes to that default instead of failing. The request classes
 * require their ids. Their null fields are still sent, because the repository's Json encodes
 * defaults.
 */
package com.bradavo.networks.model

import kotlinx.serialization.Serializable

/** A router or satellite of the home. type "ROUTER" is the main router; ledBrightness is 0..100. */
@Serializable
data class Equipment(
    val routerId: String = "",
    val routerName: String = "",
    val status: String = "",
    val type: String = "ROUTER",
    val modelNumber: String? = null,
    val serialNumber: String = "",
    val ip: String = "",
    val firmwareVersion: String = "",
    val ledBrightness: Int = 0
)

/**
 * An answer with no routers key decodes to an empty list.
 */
@Serializable
data class EquipmentListResponse(val routers: List<Equipment> = emptyList())

/** What the app asks of one router: a reboot, its removal, or an LED level (brightness). */
@Serializable
data class RouterActionRequest(val routerId: String, val brightness: Int? = null)

/** A service of the home: "global" (one switch), "router" (a switch per router) or "camera". */
@Serializable
data class ServiceModel(
    val key: String = "",
    val name: String = "",
    val kind: String = "global",
    val enabled: Boolean = false,
    val routers: List<ServiceRouter> = emptyList(),
    val accountNumber: String = "",
    val cameras: List<ServiceCamera> = emptyList()
)

/**
 * One router's switch of a service whose kind is "router".
 */
@Serializable
data class ServiceRouter(val routerId: String = "", val routerName: String = "", val enabled: Boolean = false)

/**
 * One camera of a service whose kind is "camera"; battery is kept as the cloud's text.
 */
@Serializable
data class ServiceCamera(val deviceName: String = "", val planId: String = "", val battery: String = "", val modelId: String = "")

@Serializable
data class ServicesResponse(val services: List<ServiceModel> = emptyList())

/** Turns a service on or off, on one router when routerId is given. */
@Serializable
data class ServiceUpdateRequest(val key: String, val enabled: Boolean, val routerId: String? = null)
