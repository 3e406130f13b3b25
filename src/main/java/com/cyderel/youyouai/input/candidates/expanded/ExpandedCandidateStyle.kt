package com.cyderel.youyouai.input.candidates.expanded

import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.prefs.ManagedPreferenceEnum

/** How the expanded candidate list is laid out. */
enum class ExpandedCandidateStyle(private val labelRes: Int) : ManagedPreferenceEnum {
    Grid(R.string.expanded_candidate_style_grid),
    Flexbox(R.string.expanded_candidate_style_flexbox);

    override fun getStringRes() = labelRes
}
