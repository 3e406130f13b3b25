/*
 * Result of a contact merge: the resulting entity, the updated handle IDs and migrated entity IDs,
 * nullable counts of migrated facts, migrated memory items and updated usage, and the deleted
 * entity IDs.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

data class ContactMergeResponse(
    val entity: ContactEntity,
    @SerializedName("updated_handle_ids")
    val updatedHandleIds: List<String>,
    @SerializedName("migrated_entity_ids")
    val migratedEntityIds: List<String>,
    @SerializedName("facts_migrated")
    val factsMigrated: Int? = null,
    @SerializedName("memory_items_migrated")
    val memoryItemsMigrated: Int? = null,
    @SerializedName("usage_updated")
    val usageUpdated: Int? = null,
    @SerializedName("deleted_entity_ids")
    val deletedEntityIds: List<String>? = null
)
