/*
 * Describes one contact as Gson reads it from JSON. @SerializedName maps snake_case keys such as
 * display_name onto camelCase properties, and a contact can nest its own ContactHandle list.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

/**
 * Only id, displayName and userId have no default. Every other field is nullable and defaults to
 * null, so callers should treat a missing count or flag as unknown, not zero or false.
 */
data class ContactEntity(
    val id: String,
    @SerializedName("display_name") val displayName: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("primary_handle_id") val primaryHandleId: String? = null,
    @SerializedName("is_disabled") val isDisabled: Boolean? = null,
    @SerializedName("is_favorite") val isFavorite: Boolean? = null,
    @SerializedName("avatar_img") val avatarImg: String? = null,
    @SerializedName("message_count") val messageCount: Int? = null,
    @SerializedName("handle_count") val handleCount: Int? = null,
    @SerializedName("created_by") val createdBy: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("profile_metadata") val profileMetadata: ContactProfileMetadata? = null,
    val handles: List<ContactHandle>? = null
)
