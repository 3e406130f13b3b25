package com.cyderel.youyouai.input.candidates.horizontal

import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.prefs.ManagedPreferenceEnum

/** Whether the candidates in the bar stretch to fill its width. */
enum class HorizontalCandidateMode(private val labelRes: Int) : ManagedPreferenceEnum {
    NeverFillWidth(R.string.horizontal_candidate_never_fill),
    AutoFillWidth(R.string.horizontal_candidate_auto_fill),
    AlwaysFillWidth(R.string.horizontal_candidate_always_fill);

    override fun getStringRes() = labelRes
}
