/*
 * Turns the repository's answers into plain results for the sign-up screen. A result with no
 * success and errorType 0 means neither success nor error.
 */
package com.bradavo.authui.viemodels

import com.bradavo.network.BaseResponse

/** One answer as the sign-up screen reads it: the data on success, else the error's code and text. */
data class UiResult<out T>(val success: T? = null, val errorType: Int = 0, val error: String = "")

/**
 * Success keeps its data and Error its code and text; any other state, such as Loading or Idle,
 * becomes the empty default.
 */
internal fun <T> BaseResponse<T>.toUiResult(): UiResult<T> = when (this) {
    is BaseResponse.Success -> UiResult(success = data)
    is BaseResponse.Error -> UiResult(errorType = errorType, error = errorDesc)
    else -> UiResult()
}
