/*
 * Holds one page of presets along with the total, page, size and pages values.
 */
package com.cyderel.youyouai.data.network

data class PresetListResponse(
    val items: List<PresetData>,
    val total: Int,
    val page: Int,
    val size: Int,
    val pages: Int
)
