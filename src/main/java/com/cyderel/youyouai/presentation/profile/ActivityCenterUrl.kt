package com.cyderel.youyouai.presentation.profile

import com.cyderel.youyouai.data.local.YouYouPreferences

/**
 * Address of the activity center for the developer card's H5 row: the points center page that
 * DeepLinkActivity opens for youyouai://points/center. The address is the same for every
 * [preferences].
 */
fun buildActivityCenterUrl(preferences: YouYouPreferences): String =
    NaumiHubUtils.getDefaultUrl()

/**
 * Address of the page that exercises every JS-Bridge call, for the developer card's JS-Bridge
 * row. The address is the same for every [preferences].
 */
fun buildBridgeTestUrl(preferences: YouYouPreferences): String =
    "https://points.example/activities/bridge_test/"

object NaumiHubUtils {
    /** The page ActivityCenterActivity opens when it is given no address: the points center. */
    fun getDefaultUrl(): String = "https://points.example/activities/points_center/#/center"
}
