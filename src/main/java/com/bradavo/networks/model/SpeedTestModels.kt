/*
 * Serializable shapes of the speed and latency test calls. A Bradavo router's test is started by
 * routerId and polled for SpeedTestResultResponseModel. Any other device is checked for
 * capability, run and read by deviceId, and its results come as lists. Times are Double seconds,
 * which the UI model multiplies by 1000 for a Date.
 */
package com.bradavo.networks.model

import kotlinx.serialization.Serializable

// The speed test as the cloud answers it. Times are seconds since 1970 (UTC), speeds Mbps, latency ms.

/** Names the router (a Bradavo router) or the device (any other router) a speed test call is about. */
@Serializable
data class SpeedTestRequest(val routerId: String? = null, val deviceId: String? = null, val protocol: String? = null)

/** What a device that is not a Bradavo router can do: whether it runs a speed test. */
@Serializable
data class FeatureAvailabilty(val speedTest: Boolean = false)

/**
 * Acknowledges a device test run; status is the cloud's text, which is not read here.
 */
@Serializable
data class RunSpeedTestResponse(val deviceId: String = "", val status: String = "")

@Serializable
data class ApigeeDeviceRunLatencyTestResponse(val deviceId: String = "", val status: String = "")

/** One speed test result of a device: ds download, us upload. */
@Serializable
data class RunSpeedTestResultResponseItem(val ds: Double = 0.0, val us: Double = 0.0, val time: Double? = null)

/**
 * One latency result in ms, with its time in seconds like the speed results.
 */
@Serializable
data class ApigeeDeviceLatencyResultResponse(val latency: Int = 0, val time: Double? = null)

/**
 * started decodes to false when the cloud leaves it out.
 */
@Serializable
data class SpeedtestStartResponseModel(val routerId: String = "", val started: Boolean = false)

/** One poll of a router's running test: not final yet, failed (with its reason), or its figures. */
@Serializable
data class SpeedTestResultResponseModel(
    val routerId: String = "",
    val isFinal: Boolean? = null,
    val isFailure: Boolean? = null,
    val failureReason: String? = null,
    val dateTime: Double? = null,
    val download: Double? = null,
    val upload: Double? = null,
    val latency: Int? = null
)

/** A router's last speed test; the figures are null when none has run. */
@Serializable
data class SpeedTestRouterResult(
    val routerId: String = "",
    val routerName: String = "",
    val download: Double? = null,
    val upload: Double? = null,
    val latency: Int? = null,
    val lastTestRanOn: Double? = null
)

/** The last speed test of each router of the home. */
@Serializable
data class SpeedTestTopologyResponseModel(val routers: List<SpeedTestRouterResult> = emptyList())
