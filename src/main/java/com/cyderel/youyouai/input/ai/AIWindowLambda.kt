/*
 * Routes callbacks into an AIWindow. One function object gets an untyped argument and, based on
 * the integer it was built with, casts that argument and runs one handler against the window's
 * shared state. The handlers cover new screenshots, access-status updates, keyboard key actions,
 * preset clicks and preset switches, gallery selection changes and commits, and single-thumbnail
 * loads. The two preset paths share a sequence. They check access from the cached status, record
 * usage for the previous session, cancel any running request and reset the result buffers. Then
 * they bump the session id and start a new request. Suspending work is launched in the service's
 * lifecycleScope, and the argument's runtime type must match the classId or the cast throws
 * ClassCastException.
 */
package com.cyderel.youyouai.input.ai

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.cyderel.youyouai.data.network.AccessStatusResponse
import com.cyderel.youyouai.data.network.PresetData
import com.cyderel.youyouai.input.keyboard.AIKeyboardKeyAction
import com.cyderel.youyouai.input.message.KeyboardMessage
import com.cyderel.youyouai.input.message.KeyboardMessageCenter
import com.cyderel.youyouai.input.message.KeyboardMessageType
import com.cyderel.youyouai.keyboard.YouYouAIKeyboardHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * AIWindow 的回调集合，按 classId 分派到对应的处理逻辑
 */
class AIWindowLambda(
    private val window: AIWindow,
    private val classId: Int
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Any?) {
        when (classId) {
            // A new screenshot either expands a collapsed window or, when the window is already
            // expanded and the gallery was showing, reopens the gallery; when expanded with the
            // gallery hidden, only the log line runs.
            0 ->
                with(window) {
                    val photo = it as PhotoManager.Photo
                    Timber.d("[AIWindow] handleNewScreenshotDetected: photo=${photo.name}, isCollapsed=$isCollapsed, isGalleryVisible=$isGalleryVisible")

                    if (isCollapsed) {
                        // The name is stored before the launch, so it is already set when
                        // expandAfterScreenshot runs in the coroutine.
                        latestScreenshotName = photo.name

                        service.lifecycleScope.launch(Dispatchers.Main) {
                            expandAfterScreenshot()
                        }
                    } else {
                        Timber.d("[AIWindow] Not collapsed, checking if gallery was visible before screenshot")


                        if (isGalleryVisible) {
                            // No dispatcher is given here, so the coroutine uses lifecycleScope's
                            // default (the main dispatcher), unlike the explicit Dispatchers.Main
                            // above.
                            service.lifecycleScope.launch {
                                showGalleryAfterScreenshot()
                            }
                        }
                    }
                }
            1 ->
                with(window) {
                    // The access status response is only forwarded; onAccessStatusChanged runs
                    // inside a coroutine, so it runs after invoke returns or on the main thread's
                    // next turn.
                    val response = it as AccessStatusResponse
                    val userScope = service.lifecycleScope
                    userScope.launch {
                        onAccessStatusChanged(response)
                    }
                }
            // classIds 2 and 3 take the same payload type and call the same handler.
            2 -> window.handleAIKeyAction(it as AIKeyboardKeyAction)
            3 -> window.handleAIKeyAction(it as AIKeyboardKeyAction)
            4 ->
                with(window) {
                    val data = it as PresetData
                    // byteBuffer is another reference to currentResponses, so the clear and add
                    // calls below change the window's list itself.
                    val byteBuffer = currentResponses
                    val url = selectedPhotoUri

                    // photoThumbnail may not be set up yet
                    val thumbnailSelected: Any = try {
                        // Reading an uninitialized lateinit property throws
                        // UninitializedPropertyAccessException, so the log value is either a
                        // Boolean or the marker string, which is why it is typed Any.
                        photoThumbnail.isSelected
                    } catch (e: UninitializedPropertyAccessException) {
                        "not_initialized"
                    }
                    Timber.d("[AIWindow] handlePresetClick: selectedPhotoUri=${url}, photoThumbnail.isSelected=$thumbnailSelected")

                    // This local copy shadows the property, so the null check smart-casts it and
                    // every later use in this branch sees the same non-null URI.
                    val selectedPhotoUri = selectedPhotoUri
                    if (selectedPhotoUri == null) {
                        Timber.w("[AIWindow] No photo selected when preset clicked")
                        // Without a photo, the click only shows a short info message for 800 ms
                        // and leaves preset, results and any running request unchanged.
                        KeyboardMessageCenter.showMessage(KeyboardMessage("请选择照片以使用人设", KeyboardMessageType.INFO, 800L), context)
                    } else {
                        // Check if user is logged in first
                        val helper = YouYouAIKeyboardHelper(context)
                        val token = helper.getAuthToken()
                        // Both a non-null token and the is_authenticated flag are required; either
                        // one alone skips the refresh.
                        val isLoggedIn = helper.queryAuthFlag("is_authenticated")
                        Timber.d("[AIWindow] handlePresetClick: token is null: ${token == null}, isLoggedIn: $isLoggedIn")
                        Timber.d("[AIWindow] handlePresetClick: token preview: ${if (token != null) "***" else "null"}...")
                        
                        // Only refresh access status if user has a valid token (logged in)
                        if (token != null && isLoggedIn) {
                            Timber.d("[AIWindow] handlePresetClick: Refreshing access status with valid token")
                            // The access decision below reads getCachedStatus() whether or not a
                            // refresh was started here.
                            accessStatusManager.refreshStatus(token = token)
                        } else {
                            Timber.w("[AIWindow] handlePresetClick: No valid token available, cannot refresh access status")
                        }


                        // Check access permissions using AccessStatusManager's cached status
                        val accessStatus = accessStatusManager.getCachedStatus()
                        var hasAccess = false

                        if (accessStatus != null) {
                            // Examples: "subscription", "beta" or "free_total" grant access;
                            // "none" with dailyQuota.remaining = 3 grants, with 0 or a null
                            // dailyQuota denies; any other string denies.
                            hasAccess = when (accessStatus.accessType) {
                                "free_total" -> {
                                    Timber.d("[AIWindow] handlePresetClick: accessType=free_total, granting unlimited free access")
                                    true // Unlimited free access, always can generate
                                }
                                "beta" -> {
                                    Timber.d("[AIWindow] handlePresetClick: accessType=beta, granting access") 
                                    true
                                }
                                "subscription" -> {
                                    Timber.d("[AIWindow] handlePresetClick: accessType=subscription, granting access")
                                    true
                                }
                                "none" -> {
                                    val remaining: Int = accessStatus.dailyQuota?.remaining ?: 0
                                    // The inner assignment and the value of the when expression
                                    // carry the same Boolean, so hasAccess ends up identical
                                    // either way.
                                    hasAccess = remaining > 0
                                    Timber.d("[AIWindow] handlePresetClick: accessType=none, remaining=$remaining, hasAccess=$hasAccess")
                                    hasAccess
                                }
                                else -> {
                                    Timber.d("[AIWindow] handlePresetClick: unknown accessType=${accessStatus.accessType}, denying access")
                                    false
                                }
                            }
                            Timber.d("[AIWindow] handlePresetClick: final access decision - accessType=${accessStatus.accessType}, hasAccess=$hasAccess")
                        } else {
                            // With no cached status at all, access is granted and the request
                            // proceeds.
                            hasAccess = true
                        }

                        // The denial path changes only the view (preset selection plus overlay)
                        // and then returns, so currentPresetData, results and any running request
                        // stay as they were.
                        if (!hasAccess) {
                            // Show subscription guide overlay over current screen
                            try {
                                refreshInternalTestState()
                                
                                // Only switch to preset selection if it's not already there
                                try {
                                    // switchToPresetSelectionView is skipped when already in
                                    // PRESET_SELECTION; the overlay is shown in both cases.
                                    if (currentViewMode != AIWindow.ContentViewMode.PRESET_SELECTION) {
                                        switchToPresetSelectionView(true) // show quota tip
                                    }
                                    
                                                                // Show subscription guide overlay over preset selection view
                            showSubscriptionOverlay()
                                    Timber.d("[AIWindow] Subscription guide overlay shown over preset selection view (only when user has no access)")
                                                } catch (e: Exception) {
                                    // This inner catch covers the view switch and the overlay
                                    // only; a failure there is logged and the fallback message is
                                    // not shown.
                                    Timber.e(e, "[AIWindow] Failed to show subscription guide overlay in preset selection")
                                }
                                        
                            } catch (e: Exception) {
                                // Only a throw from refreshInternalTestState reaches here; the
                                // message text is then chosen by androidInternalTestOpen as it
                                // stands at that moment.
                                Timber.e(e, "[AIWindow] Failed to show subscription guide overlay")
                            
                            // Fallback to original message
                            val message = if (androidInternalTestOpen) {
                                "今日免费额度已用尽，请申请内测以继续使用"
                            } else {
                                "今日免费额度已用尽，请订阅以继续使用"
                            }
                                    showKeyboardMessage(message)
                            }
                            return
                        }

                        // Track previous preset usage
                        val actionType = if (currentPresetData != null && 
                            currentPresetData?.id != null && 
                            hasActiveUsageSession()) {
                            // Example: current preset id 5 with an active session, clicked preset
                            // 5 gives "regenerate", clicked 7 gives "preset_switch"; no current
                            // preset, no id or no active session gives null and nothing is
                            // tracked.
                            if (currentPresetData?.id == data.id) "regenerate" else "preset_switch"
                        } else null
                        
                        // Track completion of previous usage session
                        if (actionType != null) {
                            // Tracking runs before currentPresetData is overwritten, because the
                            // action type was computed from the old preset.
                            trackAndResetUsage(actionType)
                        }


                        // Store selected preset
                        currentPresetData = data

                        // The running request is cancelled before the result buffers are cleared
                        // and before the new request starts.
                        if (isGeneratingResponse) {
                            aiRequestManager.cancelCurrentRequest()
                            isGeneratingResponse = false
                        }

                        // Clean up previous results references
                        selectedResultIndex = null
                        aiResultManager.clearResults()

                        Timber.d("[AIWindow] try to clear the content")
                        
                        // Clean up state before starting a new request
                        clearCurrentText()
                        replyView.clearReplyOptions()
                        byteBuffer.clear()
                        replyOptionsMap.clear()

                        // After the clear, byteBuffer holds exactly one empty StringBuilder.
                        byteBuffer.add(StringBuilder())


                        // Then set flag to indicate we're generating a new response
                        isGeneratingResponse = true

                        // Set up session tracking
                        activeSessionId++
                        val sessionId = activeSessionId
                        
                        // Show loading immediately for instant UI feedback
                        replyView.setLoadingWithStreamContent(true)
                        // Loading is shown before executeRequest is called, so the reply view
                        // already shows loading while the request is being started.
                        replyView.showEmptyLoadingState()
                        
                        aiResultManager.operationsSinceCleanUp = 2
                        
                        // Start AI request
                        aiRequestManager.executeRequest(
                            Uri.parse(selectedPhotoUri),
                            data.id,
                            createRequestListener(data, sessionId)
                        )

                        // selectedPhotoUri here is the non-null local copy, so this block always
                        // runs and records the same URI the request was sent with.
                        selectedPhotoUri?.let { photoUri ->
                            service.lifecycleScope.launch {
                                recordSelectedScreenshot(photoUri)
                            }
                        }
                    }
                }
            // Switching from a preset title in the reply view checks the preset and access before
            // touching state, but checks the photo only after the state has been reset.
            5 ->
                with(window) {
                    val item = it as ReplyView.PresetTitleItem
                    val byteBuffer = currentResponses
                    // Extract preset data from custom type
                    val tone = item.name
                    // The id, not the name, is used to find the preset; the name is only logged.
                    val presetId = item.id
                    
                    Timber.d("[AIWindow] handlePresetSwitch: switching to preset $tone (ID: $presetId)")
                    
                    // Try to find the preset in the stored list
                    val targetPreset = allPresets.find { preset -> preset.id == presetId }
                    // An id missing from allPresets shows a failure message and returns before any
                    // state is changed.
                    if (targetPreset == null) {
                        Timber.e("[AIWindow] Preset not found for ID: $presetId")
                        val message = "人设切换失败：未找到对应人设"

                        showKeyboardMessage(message)
                        return
                    }
                    
                    Timber.d("[AIWindow] handlePresetSwitch: found preset with ID: ${targetPreset.id}, tone: ${targetPreset.tone}")

                    val helper = YouYouAIKeyboardHelper(context)
                    // The same login and access check as the preset-click branch follows; only the
                    // denial handling differs.
                    val token = helper.getAuthToken()
                    val isLoggedIn = helper.queryAuthFlag("is_authenticated")
                    Timber.d("[AIWindow] handlePresetSwitch: token is null: ${token == null}, isLoggedIn: $isLoggedIn")
                    Timber.d("[AIWindow] handlePresetSwitch: token preview: ${if (token != null) "***" else "null"}...")
                    
                    // Only refresh access status if user has a valid token (logged in)
                    if (token != null && isLoggedIn) {
                        Timber.d("[AIWindow] handlePresetSwitch: Refreshing access status with valid token")
                        accessStatusManager.refreshStatus(token = token)
                    } else {
                        Timber.w("[AIWindow] handlePresetSwitch: No valid token available, cannot refresh access status")
                    }

                    // Check access permissions using AccessStatusManager's cached status
                    val accessStatus = accessStatusManager.getCachedStatus()
                    var hasAccess = false
                    
                    if (accessStatus != null) {
                        hasAccess = when (accessStatus.accessType) {
                            "free_total" -> {
                                Timber.d("[AIWindow] handlePresetSwitch: accessType=free_total, granting unlimited free access")
                                true // Unlimited free access, always can generate
                            }   
                            "beta" -> {
                                Timber.d("[AIWindow] handlePresetSwitch: accessType=beta, granting access")
                                true
                            }
                            "subscription" -> {
                                Timber.d("[AIWindow] handlePresetSwitch: accessType=subscription, granting access")
                                true
                            }
                            "none" -> {
                                val remaining: Int = accessStatus.dailyQuota?.remaining ?: 0
                                hasAccess = remaining > 0
                                Timber.d("[AIWindow] handlePresetSwitch: accessType=none, remaining=$remaining, hasAccess=$hasAccess")
                                hasAccess
                            }
                            else -> {
                                Timber.d("[AIWindow] handlePresetSwitch: unknown accessType=${accessStatus.accessType}, denying access")
                                false
                            }
                        }
                        Timber.d("[AIWindow] handlePresetSwitch: final access decision - accessType=${accessStatus.accessType}, hasAccess=$hasAccess")
                    } else {
                        hasAccess = true
                    }

                    // On denial this path only switches to the preset selection view with the tip
                    // and returns; it shows no subscription overlay.
                    if (!hasAccess) {
                        Timber.d("[AIWindow] User has no access during preset switch, showing quota tip in preset selection view")
                        
                        // User has no access - show quota tip in preset selection view instead of editing view
                        switchToPresetSelectionView(true) // true = show subscription tip
                        return
                    }
                    // Reply options are cleared only once access is granted, so a denied switch
                    // leaves them visible behind the preset selection view.
                    replyView.clearReplyOptions()

                    // Track preset switch
                    val currentPresetId = currentPresetData?.id
                    val newPresetId = targetPreset.id
                    // Unlike the click branch, this reads the id straight from currentPresetData;
                    // a null preset or null id both give a null action type.
                    val actionType = if (currentPresetId != null && hasActiveUsageSession()) {
                        if (currentPresetId == newPresetId) "regenerate" else "preset_switch"
                    } else null
                    
                    // Track completion of previous usage session
                    if (actionType != null) {
                        trackAndResetUsage(actionType)
                    }

                    val presetTone = targetPreset.tone
                    Timber.d("[AIWindow] showPresetSwitchState: switching to preset $presetTone")

                    // Show the switching state in the card
                    replyView.showLoadingState("正在切换到「$presetTone」...")

                    // Cancel the running request before modifying state
                    if (isGeneratingResponse) {
                        Timber.d("[AIWindow] Canceling current request for preset switch")
                        // Cancelling here, before the results and buffers are cleared, matches the
                        // order in the preset-click branch.
                        aiRequestManager.cancelCurrentRequest()
                        isGeneratingResponse = false
                    }

                    // Also clean up the result manager's temporary storage
                    Timber.d("[AIWindow] Clearing previous results for preset switch")
                    aiResultManager.clearResults()

                    // Reset selection tracking
                    selectedResultIndex = null
                    replyOptionsMap.clear()

                    // Reset response state
                    byteBuffer.clear()
                    // As in the click branch, the response list restarts with a single empty
                    // StringBuilder.
                    byteBuffer.add(StringBuilder())

                    // Clear previous text
                    Timber.d("[AIWindow] before preset switch, try to clear the content")
                    clearCurrentText()

                    // Update the current preset data
                    currentPresetData = targetPreset

                    // Check if a photo is selected
                    val photoUri = selectedPhotoUri

                    // By this point the old request is cancelled, buffers are cleared and
                    // currentPresetData already points to the target preset, so a missing photo
                    // leaves that state in place and returns to preset selection without the tip.
                    if (photoUri == null) {
                        Timber.w("[AIWindow] No photo selected when switching preset")
                        val message = "请先选择照片"
                        showKeyboardMessage(message)

                        // Return to preset selection view
                        switchToPresetSelectionView(false)
                    } else {
                        // Execute the request using the selected photo URI
                        Timber.d("[AIWindow] executePresetRequest: starting request for preset ${targetPreset.tone}")

                        // clearCurrentText was also called before the preset update above, so the
                        // text is cleared twice on this path.
                        clearCurrentText()

                        // Set processing state to true
                        isGeneratingResponse = true
                        replyView.setLoadingWithStreamContent(true)
                        replyView.showEmptyLoadingState()
                        // Set to 2 here and in the click branch alike before a request starts.
                        aiResultManager.operationsSinceCleanUp = 2

                        // Always create a new session for preset switch
                        activeSessionId++
                        val sessionId = activeSessionId
                        // Start AI request
                        aiRequestManager.executeRequest(
                            Uri.parse(photoUri),
                            targetPreset.id, // Pass the preset_id from selected preset
                            createRequestListener(targetPreset, sessionId)
                        )

                        // No local shadow exists in this branch, so this reads the window property
                        // again rather than photoUri.
                        selectedPhotoUri?.let { selectedUri ->
                            service.lifecycleScope.launch {
                                recordSelectedScreenshot(selectedUri)
                            }
                        }
                    }
                    
                    Timber.d("[AIWindow] Preset switch initiated to: ${targetPreset.tone}")
                }
            // A live gallery selection change updates the URI list and the thumbnail's selected
            // state right away, but does not set the commit flag or load a photo.
            6 ->
                with(window) {
                    val items = it as List<PhotoGalleryOverlay.PhotoItem>
                    Timber.d("[AIWindow] Gallery selection changed: ${items.size} items")
                    
                    // The URIs are copied into a new ArrayList, so the window's list does not
                    // share storage with the list the gallery passed in.
                    val newUris = ArrayList(items.map { photo -> photo.uri })
                    
                    // Update selectedPhotoUris list immediately
                    setSelectedPhotoUris(newUris)
                    
                    // Update the photo thumbnail selection state immediately
                    updatePhotoThumbnailSelection()
                }
            // Confirming the gallery selection sets the commit flag, replaces the URI list and
            // then shows the first item, or clears the thumbnail when nothing was chosen.
            7 ->
                with(window) {
                    val items = it as List<PhotoGalleryOverlay.PhotoItem>
                    Timber.d("[AIWindow] Gallery selection confirmed: ${items.size} items")
                    
                    // Mark selection as committed
                    gallerySelectionCommitted = true
                    
                    // Now we fully commit the selection and show the photo
                    val selectedUris = ArrayList(items.map { photo -> photo.uri })
                    
                    // Update the selectedPhotoUris list
                    setSelectedPhotoUris(selectedUris)
                    
                    // With several items, only the first one is shown in the thumbnail; all of
                    // them stay in selectedPhotoUris.
                    if (items.isNotEmpty()) {
                        // Update the photo thumbnail view with the first selected item
                        val firstSelectedItem = items.first()
                        service.lifecycleScope.launch {
                            // The window is passed explicitly along with the first item.
                            selectPhotoThumbnail(window, firstSelectedItem)
                        }
                    } else {
                        // If no items are selected, clear the photo thumbnail view
                        photoThumbnail.setPhoto(null as Bitmap?)
                        
                        // Make sure the selection flag is cleared too
                        if (selectedPhotoUris.isNotEmpty()) {
                            // If selectedPhotoUris still holds entries after being set from the
                            // empty list, it is cleared directly and the thumbnail state is
                            // refreshed to match.
                            selectedPhotoUris.clear()
                            updatePhotoThumbnailSelection()
                        }
                    }
                }
            else ->
                with(window) {
                    // Every classId not matched above, including negatives and values above 7,
                    // lands here and must carry a single PhotoItem.
                    val item = it as PhotoGalleryOverlay.PhotoItem
                    // Handle updates for individual photo thumbnails
                    Timber.d("[AIWindow] Gallery thumbnail update: ${item.name}")
                    
                    service.lifecycleScope.launch {
                        // Each thumbnail load runs in its own coroutine, so several updates can be
                        // in flight at once with no ordering between them.
                        loadPhotoGalleryThumbnail(item)
                    }
                }
        }
    }
}
