/*
 * Four states a request passes through: Idle, Loading, then Success carrying the decoded body or
 * Error carrying a code and a message. Because the class is covariant, the Nothing states fit any
 * BaseResponse<T>.
 */
package com.bradavo.network

/** The state of one request to the cloud, as the screens collect it. */
sealed class BaseResponse<out T> {
    data class Success<out T>(val data: T) : BaseResponse<T>()

    /** errorType is the cloud's error code (its HTTP status unless it names another). */
    data class Error(val errorType: Int, val errorDesc: String) : BaseResponse<Nothing>()

    data object Loading : BaseResponse<Nothing>()

    /** Nothing asked yet, or the last answer has been handled. */
    data object Idle : BaseResponse<Nothing>()
}
