package com.bradavo.thingsui.model

import kotlinx.serialization.Serializable

/** A device on the home network; personName is the name of the person it belongs to, if any. */
@Serializable
data class ThingModel(
    val id: String = "",
    val name: String = "",
    val type: String = "",
    val mac: String? = null,
    val online: Boolean = false,
    val personId: String? = null,
    val personName: String? = null,
    val place: String? = null
)
