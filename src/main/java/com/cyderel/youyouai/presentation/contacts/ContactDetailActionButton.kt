/*
 * Renders a save button that sends the current values of the five edit-field states and the
 * context to the view model's saveContactEdits when clicked, and is disabled while the isSaving
 * state reads true.
 */
package com.cyderel.youyouai.presentation.contacts

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * 联系人详情页面操作按钮组件
 *
 * 该组件显示一个可点击的文本按钮，用于执行联系人相关的操作。
 * 当保存操作进行中时，按钮会自动禁用以防止重复点击。
 *
 * @param isSaving 保存操作是否正在进行中，true表示正在保存，false表示未保存或已完成
 */
internal class ContactDetailActionButton(
    private val model: ContactDetailViewModel,
    private val context: Context,
    private val nameState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val notesState: MutableState<String>,
    private val tagsState: MutableState<String>,
    private val isSaving: State<Boolean>
) {
    @Composable
    operator fun invoke() {
        // State values are read inside the click lambda, so the latest edits at click time are
        // sent; tags goes last, after context, in the argument list.
        TextButton(
            onClick = { model.saveContactEdits(nameState.value, phoneState.value, emailState.value, notesState.value, context, tagsState.value) },
            enabled = !isSaving.value
        ) {
            Text("保存")
        }
    }
}
