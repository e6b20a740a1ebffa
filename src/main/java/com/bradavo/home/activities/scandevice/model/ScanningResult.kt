package com.bradavo.home.activities.scandevice.model

/** What the scanner has read so far. */
sealed class ScanningResult {
    /** Nothing read yet: the camera is looking. */
    class Initial : ScanningResult()

    /** A code was read inside the scanning area; rawValue is its text. */
    data class Found(val rawValue: String) : ScanningResult()
}

/**
 * The fields of a device label's QR code, "MODEL:BH-6100;MAC:02:00:00:00:00:10;SN:BRD-0002" (keys
 * in capitals, one field per ';' or line); empty when the code is not a device label, that is when
 * it lacks the MAC or the serial number.
 */
fun ScanningResult.Found.deviceFields(): Map<String, String> =
    rawValue.split(';', '\n').filter { ':' in it }
        .associate { it.substringBefore(':').trim().uppercase() to it.substringAfter(':').trim() }
        .takeIf { "MAC" in it && "SN" in it }.orEmpty()
