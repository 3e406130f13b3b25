package com.cyderel.youyouai.presentation.profile

import com.cyderel.youyouai.data.local.YouYouPreferences

/**
 * Address of the activity center that the developer card's H5 row names: the points center page
 * that DeepLinkActivity opens for youyouai://points/center. It does not depend on [preferences]
 * yet; callers pass them so the address can follow the API base URL.
 */
fun buildActivityCenterUrl(preferences: YouYouPreferences): String =
    "https://points.example/activities/points_center/#/center"
