/*
 * Body for updating a contact: snake_case JSON keys, with profile metadata nested as
 * ContactProfileMetadata.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a caller can pass, by named arguments, just the fields it sets.
 */
data class ContactUpdateRequest(
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("primary_handle_id") val primaryHandleId: String? = null,
    @SerializedName("is_disabled") val isDisabled: Boolean? = null,
    @SerializedName("is_favorite") val isFavorite: Boolean? = null,
    @SerializedName("profile_metadata") val profileMetadata: ContactProfileMetadata? = null,
    @SerializedName("avatar_img") val avatarImg: String? = null
)
