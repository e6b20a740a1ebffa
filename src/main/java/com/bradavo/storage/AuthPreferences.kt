/*
 * Typed getters and setters over Preference for the router the sign-in found; every read goes to
 * storage, and an unset value reads as an empty string.
 */
package com.bradavo.storage

/** The router that the sign-in found for the account: its type ("VAS", "RG"...) and address. */
class AuthPreferences(private val preference: Preference) {
    var routerType: String
        get() = preference.getString(KEY_ROUTER_TYPE).orEmpty()
        set(value) = preference.putString(KEY_ROUTER_TYPE, value)

    var routerIp: String
        get() = preference.getString(KEY_ROUTER_IP).orEmpty()
        set(value) = preference.putString(KEY_ROUTER_IP, value)

    private companion object {
        const val KEY_ROUTER_TYPE = "router_type"
        const val KEY_ROUTER_IP = "router_ip"
    }
}
