/*
 * Supplies the inner content of a Row and picks one of three layouts by classId. submitting is
 * read on every composition, so changing that state swaps spinner and text. Cases 0 and 1 render
 * the content of a submit button. Any other classId renders an info icon button that sets
 * submitting.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ProfileSubmitRowContent(
    private val submitting: MutableState<Boolean>,
    private val classId: Int,
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(rowScope: RowScope) {
        when (classId) {
            0 -> {
                if (submitting.value) {
                    // The spinner sits beside the label with 12.dp of end padding, so case 0 shows
                    // both spinner and label while submitting.
                    CircularProgressIndicator(modifier = Modifier.size(18.dp).padding(end = 12.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
                }
                // The label text changes as well, so the button reads differently while the
                // request is in progress.
                val label = if (submitting.value) "提交中" else "提交申请"
                androidx.compose.material3.Text(
                    text = label,
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            1 -> {
                if (submitting.value) {
                    // In this case the spinner takes the place of the text, so only one of the two
                    // is ever shown.
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
                } else {
                    Text("提交")
                }
            }
            else -> {
                // remember keeps a single onClick instance across recompositions. A click only
                // sets submitting to true, and nothing in this class sets it back.
                val onClick = remember { { submitting.value = true } }
                IconButton(
                    onClick = onClick,
                    content = { Icon(Icons.Filled.Info, contentDescription = null) },
                )
            }
        }
    }
}
