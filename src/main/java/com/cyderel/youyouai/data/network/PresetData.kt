package com.cyderel.youyouai.data.network

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PresetData(
    val id: String,
    val scene: String,
    val tone: String,
    val description: String,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("order_index") val orderIndex: Int = 0,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String,
    @SerializedName("meta_data") val metadata: Metadata? = null
) : Parcelable
