/*
 * Runs one of several AIWindow actions chosen by the integer actionId it was built with, so a
 * single callable type can serve as many different click, dismiss and dialog callbacks. Every
 * branch works on the shared AIWindow state: presets, photo selection, subscription dialogs,
 * collapse state and the current generation. The cancel branch bumps activeSessionId, which makes
 * the session checks in onContentChunk and onAllComplete drop late results from the cancelled
 * request. Most branches return Unit; action 0 returns the screenshot repository and action 8
 * returns true.
 */
package com.cyderel.youyouai.input.ai

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.local.ScreenshotRecordRepository
import timber.log.Timber

/**
 * Each instance is bound to one action when it is built, and any actionId outside 0 to 12 falls
 * through to the else branch, which collapses the window.
 */
class AIWindowExternalSyntheticLambda3(private val window: AIWindow, private val actionId: Int) : () -> Any? {

    override fun invoke(): Any? {
        when (actionId) {
            0 -> return ScreenshotRecordRepository.getInstance(window.context)
            1 -> {
                window.refreshInternalTestState()
                // refreshInternalTestState runs first so this flag is current. When the flag is
                // set, the dialog shows internal-test texts, and its button callback is a new
                // instance with action 5, which opens the internal test page.
                if (window.androidInternalTestOpen) {
                    window.subscriptionDialogManager.showSubscriptionDialog(window.context.getString(R.string.subscription_required_title), window.context.getString(R.string.internal_test_required_message), window.context.getString(R.string.internal_test_apply_button), { AIWindowExternalSyntheticLambda3(window, 5)() })
                } else {
                    window.subscriptionDialogManager.showSubscriptionDialog()
                }
                return Unit
            }
            2 -> {
                Timber.d("[AIWindow] ReplyView add preset chip clicked (init)")
                window.openPresetsActivity()
                return Unit
            }
            3 -> {
                val list = window.currentResponses
                // Cancelling only has an effect while a generation is running; otherwise the
                // request is just logged.
                if (!window.isGeneratingResponse) {
                    Timber.d("[AIWindow] Cancel generation ignored: no active request")
                } else {
                    Timber.d("[AIWindow] User requested cancel generation")
                    if (window.hasActiveUsageSession()) {
                        if (window.hasActiveUsageSession()) {
                            window.usageFeedbackManager.trackUserAction("cancel_generation", null)
                        }
                        window.usageFeedbackManager.cleanupCurrentSession()
                    }
                    // After the increment, chunks and completions still arriving for the old
                    // sessionId fail the session checks and are ignored.
                    window.activeSessionId++
                    window.aiRequestManager.cancelCurrentRequest()
                    window.isGeneratingResponse = false
                    window.aiResultManager.clearResults()
                    window.selectedResultIndex = null
                    window.replyOptionsMap.clear()
                    // The list is reset to a single empty builder so the next session's chunks for
                    // index 0 start from empty text; onContentChunk adds more builders when it
                    // needs them.
                    list.clear()
                    list.add(StringBuilder())
                    window.updateUIState(1)
                    window.switchToPresetSelectionView(true)
                }
                return Unit
            }
            4 -> {
                Timber.d("[AIWindow] Add preset clicked")
                window.openPresetsActivity()
                return Unit
            }
            5 -> {
                window.subscriptionDialogManager.openInternalTestPage()
                return Unit
            }
            6 -> {
                Timber.d("[AIWindow] ReplyView add preset chip clicked")
                window.openPresetsActivity()
                return Unit
            }
            7 -> {
                Timber.d("[AIWindow] Photo thumbnail clicked, opening gallery")
                window.showPhotoGallery()
                return Unit
            }
            8 -> {
                Timber.d("[AIWindow] Photo thumbnail long pressed, opening gallery")
                window.showPhotoGallery()
                // Unlike the click branch above, this returns true, so the long-press path gets a
                // Boolean back.
                return true
            }
            9 -> {
                window.openQuotaUpgradePage()
                return Unit
            }
            10 -> {
                window.openQuotaUpgradePage()
                return Unit
            }
            11 -> {
                // The current photoSelectionLimit is formatted into the warning text as an integer
                // argument.
                window.showKeyboardMessage(window.context.getString(R.string.ai_photo_selection_limit_warning, Integer.valueOf(window.photoSelectionLimit)), 1)
                return Unit
            }
            12 -> {
                // Only a dismissal without confirming rolls back: the selection and thumbnail
                // saved before the gallery opened are put back.
                if (!window.gallerySelectionCommitted) {
                    Timber.d("[AIWindow] Gallery dismissed without confirmation, restoring previous selection")
                    window.setSelectedPhotoUris(window.galleryPreviousSelection)
                    val drawable = window.galleryPreviousThumbnail
                    if (drawable != null) {
                        // A new, mutated drawable from the saved drawable's constant state is
                        // shown, so later changes to the thumbnail don't touch the saved
                        // drawable's shared state. When no copy can be made, the saved drawable
                        // itself is used.
                        val constantState = drawable.constantState
                        val newDrawable = constantState?.newDrawable()
                        if (newDrawable != null) {
                            val mutated: Drawable? = newDrawable.mutate()
                            window.photoThumbnail.setImageDrawable(mutated ?: drawable)
                        } else {
                            window.photoThumbnail.setImageDrawable(drawable)
                        }
                    } else {
                        // When no thumbnail was saved, the thumbnail is cleared.
                        window.photoThumbnail.setPhoto(null as Bitmap?)
                    }
                    window.updatePhotoThumbnailSelection()
                    window.galleryPreviousThumbnail = null
                }
                // The gallery is hidden whether or not the selection was confirmed.
                window.hidePhotoGallery()
                return Unit
            }
            else -> {
                Timber.d("[AIWindow] Screenshot requested from empty state")
                // The toggle only runs while the window is expanded, so a window that is already
                // collapsed is not expanded again.
                if (!window.isCollapsed) {
                    window.toggleCollapseState()
                }
                return Unit
            }
        }
    }
}
