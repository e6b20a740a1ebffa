/*
 * Pairs a security type's display description with its integer value.
 */
package com.bradavo.networkui.UiModels

data class SecurityTypeList(
    val description:String,
    val value:Int
)
