/*
 * Lets the user delete selected screenshots. It checks or requests read access to images, loads
 * records through the view model, and deletes the chosen items through the content resolver. On
 * Android 11 and later, a system delete request removes the items once the user approves. On older
 * versions a direct delete runs first, and a consent prompt followed by a retry handles any
 * recoverable security exception. Pending items and the flow kind live in fields across each
 * launcher round trip, and snackbars go through the host state and scope kept by handleDelete.
 */
package com.cyderel.youyouai.presentation.screenshot

import android.Manifest
import android.app.RecoverableSecurityException
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cyderel.youyouai.R
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 截屏清理入口 Activity。
 */
class ScreenshotCleanupActivity : ComponentActivity() {

    private val viewModel: ScreenshotCleanupViewModel by viewModels()
    /**
     * Both launchers are registered in onCreate, before the activity starts, as the Activity
     * Result API requires.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    private lateinit var deleteLauncher: ActivityResultLauncher<IntentSenderRequest>
    /**
     * Items waiting for the outcome of a launched system dialog; an empty list means nothing is
     * pending and the delete callback returns early.
     */
    private var pendingDeleteItems: List<ScreenshotItemUi> = emptyList()
    /**
     * Tells the delete callback whether approval already removed the items or whether a delete
     * still has to run.
     */
    private var pendingDeleteFlow: DeleteFlow = DeleteFlow.NONE
    /**
     * Captured from the composition by handleDelete, so launcher callbacks, which receive no such
     * arguments, can still show snackbars; both stay null until the first delete request.
     */
    private var snackbarHostStateRef: SnackbarHostState? = null
    private var snackbarScopeRef: CoroutineScope? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Android 13 and later use the image-specific media permission instead of the broad
        // storage read permission.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

        // A denial only flags the state, and the screen can ask again through onRequestPermission.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                if (granted) {
                    viewModel.setPermissionRequired(false)
                    viewModel.loadRecords()
                } else {
                    viewModel.setPermissionRequired(true)
                }
            }

        deleteLauncher =
            registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
                if (pendingDeleteItems.isEmpty()) {
                    pendingDeleteFlow = DeleteFlow.NONE
                    return@registerForActivityResult
                }
                // Any result other than RESULT_OK, such as a cancelled dialog, falls through to
                // the reset below and leaves the records unchanged.
                when (result.resultCode) {
                    RESULT_OK -> when (pendingDeleteFlow) {
                        DeleteFlow.DELETE_THEN_CONFIRM -> {
                            // The system request has already deleted the items on approval, so the
                            // count is taken as the full list size.
                            finalizeDeletion(pendingDeleteItems.size, pendingDeleteItems)
                        }
                        DeleteFlow.CONFIRM_THEN_DELETE -> {
                            lifecycleScope.launch {
                                // Copied to a local so the reset at the end of this callback
                                // cannot empty the list used by the IO delete.
                                val items = pendingDeleteItems
                                when (val deleteResult = withContext(Dispatchers.IO) { tryDeleteImmediately(items) }) {
                                    is DeleteAttemptResult.Success -> {
                                        finalizeDeletion(deleteResult.deleted, items)
                                    }
                                    is DeleteAttemptResult.RequiresPermission -> {
                                        // A second consent demand after approval is reported with
                                        // the fallback message and is not relaunched.
                                        showDeleteError(null)
                                    }
                                    is DeleteAttemptResult.Error -> {
                                        showDeleteError(deleteResult.throwable)
                                    }
                                }
                            }
                        }
                        DeleteFlow.NONE -> Unit
                    }
                }
                // Reset after every result so a later callback cannot reuse stale items.
                pendingDeleteItems = emptyList()
                pendingDeleteFlow = DeleteFlow.NONE
            }

        // Mirrors the permission callback, so an already granted permission loads records at once.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            viewModel.setPermissionRequired(false)
            viewModel.loadRecords()
        } else {
            viewModel.setPermissionRequired(true)
        }

        setContent {
            AppTheme {
                val uiState by viewModel.uiState.collectAsState()
                // Remembered across recompositions and handed to handleDelete, which keeps both
                // for the launcher callbacks.
                val snackbarHostState = remember { SnackbarHostState() }
                val scope = rememberCoroutineScope()
                ScreenshotCleanupScreen(
                    state = uiState,
                    viewModel = viewModel,
                    snackbarHostState = snackbarHostState,
                    onBack = { finish() },
                    onRequestPermission = { requestPermissionLauncher.launch(permission) },
                    onDeleteRequested = { items ->
                        handleDelete(items, scope, snackbarHostState)
                    }
                )
            }
        }
    }

    /**
     * Called off the main thread by both callers. Deletes each uri and counts the items whose
     * delete removed at least one row, so three items with one already gone give Success(2). A
     * RecoverableSecurityException stops the loop, leaving earlier items deleted, and a later
     * retry finds them gone and leaves them out of the count. Any other throwable becomes Error.
     */
    private fun tryDeleteImmediately(items: List<ScreenshotItemUi>): DeleteAttemptResult {
        return try {
            var deleted = 0
            items.forEach { item ->
                val rows = contentResolver.delete(item.uri, null, null)
                if (rows > 0) deleted += 1
            }
            DeleteAttemptResult.Success(deleted)
        } catch (ex: RecoverableSecurityException) {
            DeleteAttemptResult.RequiresPermission(ex.userAction.actionIntent.intentSender)
        } catch (t: Throwable) {
            DeleteAttemptResult.Error(t)
        }
    }

    private fun handleDelete(
        items: List<ScreenshotItemUi>,
        scope: CoroutineScope,
        snackbarHostState: SnackbarHostState
    ) {
        snackbarHostStateRef = snackbarHostState
        snackbarScopeRef = scope

        // An empty selection only shows a hint, and no launcher is started.
        if (items.isEmpty()) {
            scope.launch { showSelectHint(snackbarHostState) }
            return
        }

        // Android 11 及以上由系统弹窗确认并直接删除
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // If building the request throws, no pending state is set and only the error
                // message is shown.
                val request = MediaStore.createDeleteRequest(contentResolver, items.map { it.uri })
                pendingDeleteItems = items
                pendingDeleteFlow = DeleteFlow.DELETE_THEN_CONFIRM
                deleteLauncher.launch(IntentSenderRequest.Builder(request.intentSender).build())
            } catch (t: Throwable) {
                scope.launch { showDeleteConfirm(snackbarHostState, t, items) }
            }
            return
        }

        // Before Android 11, try the delete directly on IO; if consent is needed, launch that
        // prompt and let the callback retry the delete.
        scope.launch {
            val result = withContext(Dispatchers.IO) { tryDeleteImmediately(items) }
            when (result) {
                is DeleteAttemptResult.Success -> finalizeDeletion(result.deleted, items)
                is DeleteAttemptResult.RequiresPermission -> {
                    pendingDeleteItems = items
                    pendingDeleteFlow = DeleteFlow.CONFIRM_THEN_DELETE
                    deleteLauncher.launch(IntentSenderRequest.Builder(result.intentSender).build())
                }
                is DeleteAttemptResult.Error -> scope.launch { showDeleteResultError(snackbarHostState, result, items) }
            }
        }
    }

    /**
     * Used by the launcher callbacks, which only have the stored references. Falls back to a
     * string resource when the throwable is null or has no message.
     */
    private fun showDeleteError(throwable: Throwable?) {
        snackbarScopeRef?.launch {
            snackbarHostStateRef?.showSnackbar(
                throwable?.localizedMessage ?: getString(R.string.screenshot_cleanup_delete_confirm_title)
            )
        }
    }

    /**
     * Removes the records from the view model by a set of ids, so duplicate ids collapse, then
     * shows the count. The count can be lower than items.size when some rows were already gone.
     */
    private fun finalizeDeletion(deletedCount: Int, items: List<ScreenshotItemUi>) {
        val ids = items.map { it.id }.toSet()
        lifecycleScope.launch {
            viewModel.onRecordsDeleted(ids)
            snackbarScopeRef?.launch {
                snackbarHostStateRef?.showSnackbar(
                    getString(R.string.screenshot_cleanup_delete_success, deletedCount)
                )
            }
        }
    }

    /**
     * Outcome of a direct delete; RequiresPermission carries the consent prompt taken from the
     * security exception.
     */
    internal sealed class DeleteAttemptResult {
        data class Success(val deleted: Int) : DeleteAttemptResult()
        data class RequiresPermission(val intentSender: IntentSender) : DeleteAttemptResult()
        data class Error(val throwable: Throwable) : DeleteAttemptResult()
    }

    /**
     * NONE means no dialog is pending; the other two values decide whether RESULT_OK only updates
     * the UI or still needs a delete.
     */
    private enum class DeleteFlow {
        NONE,
        DELETE_THEN_CONFIRM,
        CONFIRM_THEN_DELETE
    }
}
