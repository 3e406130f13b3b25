package com.cyderel.youyouai.manager

/**
 * A request the backend answered with a non-2xx status. backendMessage is the "message" of the
 * JSON error body (null when there was none); httpMessage is the HTTP reason phrase.
 */
class ApiRequestException(
    val backendMessage: String?,
    val statusCode: Int,
    val httpMessage: String
) : Exception(backendMessage?.takeIf { it.isNotBlank() } ?: "HTTP $statusCode $httpMessage")
