package com.bradavo.uitoolkit.compose.models

/**
 * One row of the speed test page: a router (or device) with its last download and upload, each
 * with its unit. routerId and lastTestRanOn (seconds since 1970) let a new result replace the row.
 */
data class BandWidthTest(
    val name: String = "",
    val valueDownload: String = "",
    val valueUpload: String = "",
    val downloadSpeed: Int = 0,
    val uploadSpeedText: String = "",
    val downloadSpeedText: String = "",
    val routerId: String = "",
    val lastTestRanOn: Double? = null
)
