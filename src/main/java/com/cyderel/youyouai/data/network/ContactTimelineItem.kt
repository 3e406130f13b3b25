/*
 * One dated timeline entry held in ContactProfileMetadata.timeline.
 */
package com.cyderel.youyouai.data.network

data class ContactTimelineItem(
    val date: String? = null,
    val event: String? = null
)
