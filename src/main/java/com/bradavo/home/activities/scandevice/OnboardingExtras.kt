/*
 * Intent extra keys the router set-up activities share; the sender and the receiver must use the
 * same constant, or the value is not found.
 */
package com.bradavo.home.activities.scandevice

/**
 * The extras that the router set-up passes between its activities: the flow and step text the
 * set-up popup chose, then the label fields a scan read.
 */
object OnboardingExtras {
    const val DEVICE_DETAILS = "com.bradavo.home.DEVICE_DETAILS"
    const val FLOW = "onboard_flow"
    const val STEP = "onboard_step"
    const val MODEL = "onboard_model"
    const val MAC = "onboard_mac"
    const val SERIAL = "onboard_serial"
}
