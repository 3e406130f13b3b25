/*
 * Body for writing a contact memory item: the payload is a map of JSON values, and confidence and
 * expiry are nullable.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class ContactMemoryWriteRequest(
    @SerializedName("schema_version")
    val schemaVersion: String,
    val payload: Map<String, JsonElement>,
    val confidence: Double? = null,
    @SerializedName("expires_at")
    val expiresAt: String? = null
)
