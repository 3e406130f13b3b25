/*
 * A RecyclerView holder whose root layout and six child views are read from fields of the given
 * TooltipPopup. Each is cast to a concrete widget type, so a field holding any other type throws
 * ClassCastException when the holder is built.
 */
package com.cyderel.youyouai.ui.common

import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.TooltipPopup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class `DynamicListAdapter$ViewHolder`(tooltip: TooltipPopup) : RecyclerView.ViewHolder(tooltip.mTmpAppPos as ConstraintLayout) {
    val multiselectCheckBox: CheckBox = tooltip.mContentView as CheckBox
    val handleImage: ImageView = tooltip.mContext as ImageView
    val checkBox: CheckBox = tooltip.mLayoutParams as CheckBox
    val nameText: TextView = tooltip.mMessageView as TextView
    val editButton: ImageButton = tooltip.mTmpDisplayFrame as ImageButton
    val settingsButton: ImageButton = tooltip.mTmpAnchorPos as ImageButton
}
