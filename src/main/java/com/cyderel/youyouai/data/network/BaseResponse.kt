/*
 * Generic response envelope: a status code, an optional message and an untyped data payload.
 */
package com.cyderel.youyouai.data.network

data class BaseResponse(
    val code: Int,
    val message: String?,
    val data: Any?,
)
