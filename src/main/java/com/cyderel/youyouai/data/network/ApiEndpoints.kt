/*
 * Holds both API base URLs; defaultBaseUrl currently always returns the production one.
 */
package com.cyderel.youyouai.data.network

object ApiEndpoints {
    // API Base URLs
    val BETA_BASE_URL: String = "https://beta-api.example"

    const val PRODUCTION_BASE_URL = "https://api.example"

    /**
     * 当前默认 BASE_URL
     */
    fun defaultBaseUrl(): String = PRODUCTION_BASE_URL
}
