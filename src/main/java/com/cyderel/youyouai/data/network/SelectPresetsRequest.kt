/*
 * Request body carrying the list of preset IDs to select.
 */
package com.cyderel.youyouai.data.network

data class SelectPresetsRequest(
    val presetIds: List<String>
)
