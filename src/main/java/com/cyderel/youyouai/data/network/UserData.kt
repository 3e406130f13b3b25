/*
 * User profile exchanged with the server; Gson maps each annotated snake_case key to its property,
 * while id, email, name and phone match by their own names.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.annotations.SerializedName

/**
 * Only id, email, name, createdAt and updatedAt have no defaults, so these must be passed when
 * building one in code.
 */
data class UserData(
    val id: String,
    val email: String?,
    val name: String?,
    @SerializedName("nickname")
    val nickname: String? = null, // 用户自定义昵称
    @SerializedName("avatar_url")
    val avatarUrl: String? = null,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("is_active")
    val isActive: Boolean = true, // 用户是否激活中
    @SerializedName("beta_user")
    val betaUser: Boolean = false, // 是否是Beta用户
    @SerializedName("beta_expires_at")
    val betaExpiresAt: String? = null, // Beta过期时间
    @SerializedName("access_type")
    val accessType: String = "none",
    @SerializedName("is_dev")
    val isDev: Boolean = false,
    @SerializedName("apple_user_id")
    val appleUserId: String? = null, // Apple用户ID
    val phone: String? = null // 手机号
)
