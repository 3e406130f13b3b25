/*
 * Request body for creating a contact, which Gson serializes with snake_case keys for the
 * multiword fields.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

/**
 * Only displayName is required; the other fields default to null, which Gson leaves out of the
 * JSON unless serializeNulls is enabled.
 */
data class ContactCreateRequest(
    @SerializedName("display_name")
    val displayName: String,
    val nickname: String? = null,
    val platform: String? = null,
    @SerializedName("handle_label")
    val handleLabel: String? = null,
    @SerializedName("is_group_chat")
    val isGroupChat: Boolean? = null,
    @SerializedName("avatar_img")
    val avatarImg: String? = null
)
