/*
 * Gson-mapped shape of a contact's profile metadata: tags, preferences, danger zones, a dated
 * timeline, a group of relationship-summary fields and a free-form extra map of raw JSON elements.
 * ContactUpdateRequest nests it as profile_metadata, so update bodies carry this same shape.
 */
package com.cyderel.youyouai.data.network

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class ContactProfileMetadata(
    val tags: List<String>? = null,
    @SerializedName("relationship_summary") val relationshipSummary: String? = null,
    @SerializedName("relationship_summary_manual_input") val relationshipSummaryManualInput: String? = null,
    @SerializedName("relationship_summary_source") val relationshipSummarySource: String? = null,
    @SerializedName("relationship_summary_updated_at") val relationshipSummaryUpdatedAt: String? = null,
    @SerializedName("relationship_summary_source_max_updated_at") val relationshipSummarySourceMaxUpdatedAt: String? = null,
    @SerializedName("relationship_summary_source_count") val relationshipSummarySourceCount: Int? = null,
    @SerializedName("relationship_summary_status") val relationshipSummaryStatus: String? = null,
    @SerializedName("relationship_summary_task_requested_at") val relationshipSummaryTaskRequestedAt: String? = null,
    val preferences: List<String>? = null,
    @SerializedName("danger_zones") val dangerZones: List<String>? = null,
    val timeline: List<ContactTimelineItem>? = null,
    val extra: Map<String, JsonElement>? = null
)
