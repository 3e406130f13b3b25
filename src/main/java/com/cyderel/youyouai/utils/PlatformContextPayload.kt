package com.cyderel.youyouai.utils

/**
 * platform_context of the phone login request. There are no annotations, so the property names are
 * the JSON keys: {"OS": "Android", "version": "14 (API 34)"}.
 */
data class PlatformContextPayload(
    val OS: String,
    val version: String
)
