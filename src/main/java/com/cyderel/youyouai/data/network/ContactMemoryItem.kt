/*
 * Gson maps a stored contact memory record onto this class, with @SerializedName renaming the
 * snake_case JSON keys and the payload left as an untyped JsonElement.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Only id, contactEntityId, layerType and schemaVersion are declared non-null; every other field
 * is nullable.
 */
data class ContactMemoryItem(
    val id: String,
    @SerializedName("contact_entity_id")
    val contactEntityId: String,
    @SerializedName("layer_type")
    val layerType: String,
    @SerializedName("schema_version")
    val schemaVersion: String,
    val payload: JsonElement? = null,
    val confidence: Double? = null,
    @SerializedName("expires_at")
    val expiresAt: String? = null,
    @SerializedName("source_usage_id")
    val sourceUsageId: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null
)
