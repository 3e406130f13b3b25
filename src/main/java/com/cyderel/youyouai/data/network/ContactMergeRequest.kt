/*
 * Request naming the handle IDs to merge, with a flag for deleting orphaned entities.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class ContactMergeRequest(
    @SerializedName("handle_ids")
    val handleIds: List<String>,
    @SerializedName("delete_orphan_entities")
    val deleteOrphanEntities: Boolean
)
