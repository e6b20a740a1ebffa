/*
 * Mutable holder for the settings of a secondary network being added, including its event and
 * duration.
 */
package com.bradavo.networkui.UiModels

data class SecondaryAddResponsee(
    var ssid: String? = null,
    var password: String? = null,
    var eventName: String? = null,
    var eventId: String? = null,
    var encryptionType: Int = 0,
    var type: Int = 0,
    var isolated: Boolean = false,
    var smartQos: Boolean = false,
    var isIndefinite: Boolean = false,
    var duration: Duration = Duration()
)
