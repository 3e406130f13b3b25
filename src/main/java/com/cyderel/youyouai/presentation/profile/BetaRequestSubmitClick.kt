package com.cyderel.youyouai.presentation.profile

import android.content.Context
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The beta sheet's submit button. The two input strings are captured here, so the form rebuilds
 * this handler whenever the trimmed reason or source changes.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class BetaRequestSubmitClick(
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val submitAction: suspend (String, String) -> Result<Unit>,
    private val firstInput: String,
    private val secondInput: String,
    private val firstState: MutableState<Boolean>,
    private val context: Context,
    private val onDone: () -> Unit,
    private val secondState: MutableState<String>,
    private val thirdState: MutableState<String>,
    private val sheetState: SheetState,
) : () -> Unit {

    override fun invoke() {
        // Focus is cleared before the coroutine starts, so the field loses focus even if
        // the submission suspends for long.
        focusManager.clearFocus()
        // Launched on the captured scope, so invoke returns at once and the sheet logic
        // runs asynchronously, on the main thread where its toasts can show.
        scope.launch(Dispatchers.Main) {
            betaRequestSubmit(
                submitAction,
                firstInput,
                secondInput,
                firstState,
                context,
                onDone,
                secondState,
                thirdState,
                sheetState,
            )
        }
    }
}
