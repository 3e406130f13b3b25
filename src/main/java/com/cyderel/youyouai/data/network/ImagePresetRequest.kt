/*
 * Forms the JSON body for an image preset request, and Gson uses the snake_case property names
 * directly as keys.
 */
package com.cyderel.youyouai.data.network

/**
 * Only images and image_hashes have no default.
 */
data class ImagePresetRequest(
    val images: List<String>,
    val image_hashes: List<String>,
    val preset_id: String? = null,
    val user_intent: String? = null,
    val repeat_count: Int = 1,
    val thinking: Boolean = false,
    val with_memory: Boolean = false,
    val use_two_stage: Boolean = false,
    val use_sample: Boolean? = null,
    val platform: String? = null,
    val build: String? = null,
    val device_id: String? = null
)
