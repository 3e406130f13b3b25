/*
 * Models one handle of a contact, linked back to its entity through contact_entity_id and decoded
 * by Gson from snake_case JSON keys.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * extraMetadata keeps arbitrary JSON values unparsed as JsonElement. Every field except id may be
 * null.
 */
data class ContactHandle(
    val id: String,
    @SerializedName("contact_entity_id") val contactEntityId: String? = null,
    val nickname: String? = null,
    val platform: String? = null,
    @SerializedName("handle_label") val handleLabel: String? = null,
    @SerializedName("handle_fingerprint") val handleFingerprint: String? = null,
    val confidence: Double? = null,
    @SerializedName("extra_metadata") val extraMetadata: Map<String, JsonElement>? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null
)
