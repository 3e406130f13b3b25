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
) : Parcelable {

    /**
     * meta_data of a preset: the card colours as colour strings ("#RRGGBB") and the card image as
     * Base64. Every field may be absent.
     */
    @Parcelize
    data class Metadata(
        @SerializedName("preset_border_color") val presetBorderColor: String? = null,
        @SerializedName("preset_primary_color") val presetPrimaryColor: String? = null,
        @SerializedName("preset_secondary_color") val presetSecondaryColor: String? = null,
        @SerializedName("preset_image") val presetImage: String? = null
    ) : Parcelable
}
