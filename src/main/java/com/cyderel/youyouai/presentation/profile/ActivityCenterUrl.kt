package com.cyderel.youyouai.presentation.profile

import com.cyderel.youyouai.data.local.YouYouPreferences

/**
 * Address of the activity center for the developer card's H5 row: the points center page that
 * DeepLinkActivity opens for youyouai://points/center. The address is the same for every
 * [preferences].
 */
fun buildActivityCenterUrl(preferences: YouYouPreferences): String =
    "https://points.example/activities/points_center/#/center"
