/*
 * Runs the AI reply panel of the input method as an extended window below the bar: onCreateView
 * builds the managers and a frame holding a row of content host and AI key column, with a message
 * overlay on top, and every later method assumes it has run. The content host swaps between the
 * preset selection view and a reused ReplyView, and updateLayoutWeights resizes the row to match
 * currentViewMode. Access status arrives through a listener on AccessStatusManager and sets the
 * quota text and ReplyView's permission. Photos come from the thumbnail, the gallery and a
 * screenshot monitor, after a permission check that may start PermissionRequestActivity or show a
 * settings guide. Collapsing shrinks the panel and watches for screenshots, and
 * UsageFeedbackManager records clear, send, edit and exit actions for the current generation.
 */
package com.cyderel.youyouai.input.ai

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.graphics.toColorInt
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import androidx.transition.Transition
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.local.ScreenshotRecordRepository
import com.cyderel.youyouai.data.network.AccessStatusResponse
import com.cyderel.youyouai.data.network.PresetData
import com.cyderel.youyouai.data.theme.Theme
import com.cyderel.youyouai.data.theme.ThemePrefs
import com.cyderel.youyouai.input.FcitxInputMethodService
import com.cyderel.youyouai.input.KeyboardOverlayComponent
import com.cyderel.youyouai.input.KeyboardSafeAreaCalculator
import com.cyderel.youyouai.input.bar.ui.TitleUi
import com.cyderel.youyouai.input.bar.ui.ToolButton
import com.cyderel.youyouai.input.broadcast.ReturnKeyTextComponent
import com.cyderel.youyouai.input.dependency.inputMethodService
import com.cyderel.youyouai.input.dependency.theme
import com.cyderel.youyouai.input.keyboard.AIKeyboardKeyAction
import com.cyderel.youyouai.input.keyboard.AIKeyboardLayout
import com.cyderel.youyouai.input.keyboard.KeyboardWindow
import com.cyderel.youyouai.input.message.KeyboardMessage
import com.cyderel.youyouai.input.message.KeyboardMessageCenter
import com.cyderel.youyouai.input.message.KeyboardMessageOverlay
import com.cyderel.youyouai.input.message.KeyboardMessageType
import com.cyderel.youyouai.input.wm.InputWindow
import com.cyderel.youyouai.input.wm.InputWindowManager
import com.cyderel.youyouai.keyboard.YouYouAIKeyboardHelper
import com.cyderel.youyouai.manager.AIRequestManager
import com.cyderel.youyouai.manager.AccessStatusManager
import com.cyderel.youyouai.manager.RequestCallback
import com.cyderel.youyouai.manager.UsageFeedbackManager
import com.cyderel.youyouai.permission.PermissionRequestActivity
import com.cyderel.youyouai.ui.home.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.mechdancer.dependency.manager.must
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import timber.log.Timber

/**
 * AI Window
 * Extended input window that displays the AI reply features
 * Inherits top Bar from KawaiiBarComponent and attaches its own view below
 * Can collapse/expand the content area
 */
class AIWindow : InputWindow.ExtendedInputWindow<AIWindow>() {

    /**
     * These come from the window's dependency manager rather than being built here; service
     * supplies the input connection, the return key handling and the lifecycleScope that every
     * coroutine below is launched in.
     */
    val service: FcitxInputMethodService by manager.inputMethodService()
    val windowManager: InputWindowManager by manager.must()
    val theme: Theme by manager.theme()
    val overlayHost: KeyboardOverlayComponent by manager.must()
    /**
     * Created on first access with the window's context, so nothing is built until something asks
     * for it.
     */
    val screenshotRecordRepository by lazy { ScreenshotRecordRepository.getInstance(context) }
    /**
     * Read in onAttached to give the AI send key the same label as the keyboard's return key.
     */
    val returnKeyText: ReturnKeyTextComponent by manager.must()

    // Photo handling
    lateinit var photoManager: PhotoManager
    /**
     * Set in onCreateView; loadDefaultPhoto and updatePhotoThumbnailSelection check isInitialized
     * first, so calling them earlier is a no-op rather than an exception.
     */
    lateinit var photoThumbnail: PhotoThumbnailView
    /**
     * Started from toggleCollapseState while the panel is collapsed and stopped when it expands
     * and again in onDetached.
     */
    lateinit var screenshotMonitor: ScreenshotMonitor
    /**
     * Reset to null when the panel expands.
     */
    var latestScreenshotName: String? = null

    // Photo gallery state
    var galleryOverlay: PhotoGalleryOverlay? = null
    /**
     * Snapshot of the selection taken when the gallery opens; hidePhotoGallery empties it again
     * together with the two fields below.
     */
    var galleryPreviousSelection: List<String> = emptyList()
    var galleryPreviousThumbnail: Drawable? = null
    var gallerySelectionCommitted: Boolean = false
    /**
     * Guards showPhotoGallery against a second open; hidePhotoGallery clears it and tells the bar.
     */
    var isGalleryVisible: Boolean = false

    // Callbacks set by the bar
    var onGalleryVisibilityChanged: ((Boolean) -> Unit)? = null
    var onPhotoThumbnailReady: ((View) -> Unit)? = null
    /**
     * Called with true when the panel collapses and false when it expands, including the forced
     * expand in onAttached.
     */
    var onTitleModeChanged: ((Boolean) -> Unit)? = null

    // Access status management
    lateinit var accessStatusManager: AccessStatusManager
    lateinit var accessStatusUIManager: AccessStatusUIManager
    lateinit var quotaTextView: TextView
    lateinit var subscriptionDialogManager: SubscriptionDialogManager
    /**
     * Starts as true and is overwritten by refreshInternalTestState, which also falls back to true
     * when the config holds no value. It picks the internal test page or the subscription page in
     * openQuotaUpgradePage and chooses between the two wordings of the quota texts.
     */
    var androidInternalTestOpen: Boolean = true
    var isCollapsed: Boolean = false
    /**
     * Null until onCreateBarExtension runs; updateCollapseButton returns early while it is null.
     */
    var collapseButton: ToolButton? = null
    /**
     * Root returned by onCreateView; the subscription overlay and, by default, the message overlay
     * are added straight to it.
     */
    lateinit var containerView: FrameLayout
    /**
     * The view currently shown in contentHost; attachContentView replaces it and removes the old
     * one from the host.
     */
    lateinit var contentView: ViewGroup
    lateinit var contentHost: FrameLayout
    /**
     * Built once in onCreateView and moved into a fresh host each time a reply mode is entered, so
     * its state survives mode switches.
     */
    lateinit var replyView: ReplyView
    lateinit var aiKeyboardLayout: AIKeyboardLayout

    // Message overlay - persistent feedback area
    internal var messageOverlay: KeyboardMessageOverlay? = null
    var messageOverlayDefaultParent: FrameLayout? = null

    // UI State Management
    enum class UIState {
        /**
         * Order matters: updateUIState(Int) picks an entry by position, so 1 is INITIAL and 5 is
         * ERROR, and reordering or inserting entries changes what those numbers mean.
         */
        INITIAL,           // 初始状态，显示预设选择界面
        GENERATING,        // 生成中状态
        RESULTS_READY,     // 结果准备状态
        RESULT_SELECTED,   // 结果已选择状态
        ERROR              // 错误状态
    }

    // Managers
    lateinit var usageFeedbackManager: UsageFeedbackManager
    lateinit var textClearingManager: TextClearingManager
    lateinit var aiRequestManager: AIRequestManager
    lateinit var aiResultManager: AIResultManager

    // Preset data
    var allPresets: List<PresetData> = emptyList()  // Store all presets from IME

    // Current preset data for AI request
    var currentPresetData: PresetData? = null

    // Content view modes
    enum class ContentViewMode {
        PRESET_SELECTION,  // 预设选择界面
        REPLY_LIST,        // 回复列表界面
        REPLY              // 回复界面
    }

    /**
     * Decides the row weights, whether the AI key column is shown and whether a switch method
     * returns early; it starts in PRESET_SELECTION to match the view onCreateView attaches.
     */
    var currentViewMode = ContentViewMode.PRESET_SELECTION

    // State tracking for AI panel logic
    val currentResponses = mutableListOf<StringBuilder>()
    val replyOptionsMap = mutableMapOf<Int, String>()

    /**
     * Null means no reply card has been picked; EditAction refuses to run until a card sets it.
     */
    var selectedResultIndex: Int? = null
    var isGeneratingResponse: Boolean = false
    /**
     * Each generation gets its own id; the callbacks from createRequestListener compare their id
     * with this one, so events from a replaced or cancelled generation are dropped.
     */
    var activeSessionId: Long = 0L

    // Photo selection state (single selection)
    val photoSelectionLimit = 1
    /**
     * Holds at most photoSelectionLimit entries when filled through setSelectedPhotoUris; a tap
     * that deselects the thumbnail empties it.
     */
    val selectedPhotoUris = ArrayList<String>()

    // Safe area tracking system (toolbar input system handles navigation bar calculations)
    var currentSafeArea: KeyboardSafeAreaCalculator.SafeArea =
        KeyboardSafeAreaCalculator.SafeArea(systemBottomInset = 0, userBottomPaddingPx = 0)

    /**
     * Null when nothing is selected, since firstOrNull of an empty list is null.
     */
    val selectedPhotoUri: String?
        get() = selectedPhotoUris.firstOrNull()

    /**
     * Wraps the text, type and duration in a KeyboardMessage and hands it to KeyboardMessageCenter
     * with this window's context; when no duration is given the type's own default is used.
     */
    fun showKeyboardMessage(
        message: String,
        type: KeyboardMessageType,
        durationMs: Long = type.defaultDurationMs
    ) {
        KeyboardMessageCenter.showMessage(
            KeyboardMessage(
                type = type,
                text = message,
                durationMs = durationMs
            ),
            context
        )
    }

    /** Shows a message of type 1 (INFO), 2 (WARNING) or 3 (ERROR) with its default duration. */
    fun showKeyboardMessage(message: String, type: Int = 1) {
        // The number is turned into an entry by position, so 2 reads entries[1]; 0, a negative
        // number or one past the last entry throws IndexOutOfBoundsException.
        showKeyboardMessage(message, KeyboardMessageType.entries[type - 1])
    }

    /** The state by its number, ordinal + 1: 1 INITIAL ... 5 ERROR. */
    fun updateUIState(state: Int) {
        // For example 3 reads entries[2], RESULTS_READY; numbers outside 1 to 5 throw
        // IndexOutOfBoundsException.
        updateUIState(UIState.entries[state - 1])
    }

    /**
     * A null state is stored as INITIAL in the result manager but logged as "null"; before
     * onCreateView has made the result manager, only the log line runs.
     */
    fun updateUIState(newState: UIState?) {
        // The result manager holds the state, so hasResultsReady sees finished replies.
        if (::aiResultManager.isInitialized) aiResultManager.currentState = newState ?: UIState.INITIAL
        Timber.d("[AIWindow] UI state updated to: ${when (newState) {
            UIState.INITIAL -> "INITIAL"
            UIState.GENERATING -> "GENERATING"
            UIState.RESULTS_READY -> "RESULTS_READY"
            UIState.RESULT_SELECTED -> "RESULT_SELECTED"
            UIState.ERROR -> "ERROR"
            null -> "null"
        }}")
    }

    /**
     * The window sits under the bar and draws no title of its own, so the title is empty.
     */
    override val title: String
        get() = "" // No title for embedded component

    /**
     * The same 200 ms slide from the bottom is used whatever window was shown before.
     */
    override fun enterAnimation(window: InputWindow): Transition {
        // Use a simple slide animation for the content
        return Slide().apply {
            slideEdge = Gravity.BOTTOM
            duration = 200
        }
    }

    /**
     * The panel slides out only when the keyboard replaces it; for any other next window this
     * returns null.
     */
    override fun exitAnimation(window: InputWindow): Transition? {
        val slide = Slide().apply {
            slideEdge = Gravity.BOTTOM
            duration = 200
        }
        return if (window is KeyboardWindow) {
            slide
        } else {
            null
        }
    }

    /**
     * The button is made here and stored in collapseButton; updateCollapseButton then sets the
     * icon and description that match isCollapsed, so a panel already collapsed shows the expand
     * icon. The 29dp size is applied only when the button already has layout params, e.g. at
     * density 2.75 it is (29 * 2.75).toInt() = 79 px each way.
     */
    override fun onCreateBarExtension(): View {
        // Create collapse/expand button for IME
        return ToolButton(context, R.drawable.keyboard_screenshot, theme).apply {
            contentDescription = context.getString(R.string.ai_collapse_panel)
            setOnClickListener { toggleCollapseState() }

            // Set special background and styling for AI collapse button
            setBackgroundResource(R.drawable.ai_button_background_selector)
            // The activated state selects the dark variant of ai_button_background_selector, so it
            // follows the theme rather than any pressed state.
            isActivated = theme.isDark
            // 统一图标颜色：深色主题用白色，浅色主题用深色
            val iconColor = if (theme.isDark) {
                Color.WHITE
            } else {
                Color.parseColor("#1A1B1D")
            }
            image.imageTintList = ColorStateList.valueOf(iconColor)

            // Force exact size for IME collapse button (29x29dp)
            layoutParams?.let { params ->
                params.width = (29 * context.resources.displayMetrics.density).toInt()
                params.height = (29 * context.resources.displayMetrics.density).toInt()
                layoutParams = params
            }
        }.also {
            collapseButton = it
            updateCollapseButton()
        }
    }

    /**
     * Order of construction matters: the managers come first, the access listener is registered
     * before replyView exists, the row is built and weighted before the preset view is attached,
     * and the message overlay is added last so it sits above all content. The returned
     * containerView is the root of the panel.
     */
    override fun onCreateView(): View {
        // Initialize components
        photoManager = PhotoManager(context)
        // Each detected screenshot is passed to the window's handler on the monitor's own terms;
        // the monitor only runs between startMonitoring and stopMonitoring calls made elsewhere in
        // this class.
        screenshotMonitor = ScreenshotMonitor(photoManager) { screenshotInfo ->
            Timber.d("[AIWindow] Screenshot detected: ${screenshotInfo.name}")
            // Expands a collapsed panel with the screenshot, or refreshes an open gallery.
            AIWindowLambda(this, 0)(screenshotInfo)
        }
        // Built as the rest of the app builds it: preferences, network client, image tools.
        aiRequestManager = AIRequestManager(context)
        aiResultManager = AIResultManager()
        usageFeedbackManager = UsageFeedbackManager(context)
        textClearingManager = TextClearingManager()
        accessStatusManager = AccessStatusManager.getInstance(context)
        subscriptionDialogManager = SubscriptionDialogManager(context)

        // Initialize quota display components
        quotaTextView = TextView(context).apply {
            id = R.id.quota_info_text
            textSize = 12f
            gravity = Gravity.CENTER
            setPadding(
                (8 * context.resources.displayMetrics.density).toInt(),
                (4 * context.resources.displayMetrics.density).toInt(),
                (8 * context.resources.displayMetrics.density).toInt(),
                (4 * context.resources.displayMetrics.density).toInt()
            )
            // Use theme-appropriate text color
            setTextColor(theme.altKeyTextColor)
        }

        // Running out of quota opens the subscription overlay over the panel, while the subscribe
        // link goes straight to the upgrade page.
        accessStatusUIManager = AccessStatusUIManager(
            quotaTextView = quotaTextView,
            onInsufficientQuota = {
                showSubscriptionOverlay()
            },
            onSubscribeClick = {
                openQuotaUpgradePage()
            }
        )

        // Load initial internal test state and sync manager
        refreshInternalTestState()

        // Register for access status updates
        val statusListener: (AccessStatusResponse) -> Unit = { status ->
            accessStatusUIManager.updateQuotaDisplay(status)

            // Determine permission status from the access status
            val hasPermission = when (status.accessType) {
                "beta", "subscription", "free_total" -> true
                "none" -> {
                    // Check daily quota remaining
                    val remaining = status.dailyQuota?.remaining ?: 0
                    // For "none" permission rests only on today's remaining count: 3 left gives
                    // true, 0 or a missing dailyQuota gives false. "beta", "subscription" and
                    // "free_total" always pass and any other type fails. The same mapping is
                    // written out again in onAttached and both reply switch methods, so a change
                    // must be made in all four.
                    remaining > 0
                }
                else -> false
            }

            Timber.d("[AIWindow] Access status updated: ${status.accessType}, hasPermission: $hasPermission")
            // The listener may fire before the reply view exists
            if (::replyView.isInitialized) {
                replyView.setPermissionStatus(hasPermission)
            }
        }
        // One entry per window, replaced when the view is made again. The manager calls it from
        // its IO thread, so the update is moved to the main thread.
        val listenerKey = this
        accessStatusManager.statusListeners[listenerKey] = { status -> status?.let { AIWindowLambda(this, 1)(it) } }
        Timber.d("[AccessStatusManager] Added status listener: $listenerKey")
        // A status already cached is applied at once so the quota text is filled before any
        // refresh arrives; replyView does not exist yet at this point, so only the quota display
        // changes.
        accessStatusManager.cachedStatus?.let { statusListener(it) }

        replyView = ReplyView(context).apply {
            // Picking a card clears the field and puts that reply in.
            setOnReplySelectedListener { index, text ->
                AIWindowResultHandler(this@AIWindow, 1)(index, text)
            }
            // All three buttons go through handleAIKeyAction, the same entry point the AI key
            // column uses, so both behave alike.
            setOnButtonActionListener { action ->
                when (action) {
                    AIKeyboardKeyAction.ClearAction -> {
                        handleAIKeyAction(AIKeyboardKeyAction.ClearAction)
                    }
                    AIKeyboardKeyAction.EditAction -> {
                        handleAIKeyAction(AIKeyboardKeyAction.EditAction)
                    }
                    AIKeyboardKeyAction.SendAction -> {
                        handleAIKeyAction(AIKeyboardKeyAction.SendAction)
                    }
                }
            }
            setOnSubscribeClickListener {
                openQuotaUpgradePage()
            }
            // Passes force = false, so the call does nothing when the preset view is already
            // showing.
            setOnAddPresetClickListener {
                switchToPresetSelectionView(false)
            }
            setOnCancelGenerationClickListener {
                // Tracks the cancel, drops the session's results and returns to the presets.
                AIWindowExternalSyntheticLambda3(this@AIWindow, 3)()
            }
            // Takes the window's theme explicitly, since inside apply a bare theme could resolve
            // to the view's own member.
            applyTheme(this@AIWindow.theme)
        }

        // Create AI Keyboard Layout
        aiKeyboardLayout = AIKeyboardLayout(context, theme) { action ->
            handleAIKeyAction(action) // Type-safe action handling
        }
        // Hidden at first and set again after the row is built, according to currentViewMode.
        aiKeyboardLayout.visibility = View.GONE
        Timber.d("[AIWindow] AI keyboard layout created with visibility: ${aiKeyboardLayout.visibility}, currentViewMode: $currentViewMode")

        // Initialize presets from YouYouAIKeyboardHelper
        allPresets = getSelectedPresets()

        // Create PhotoThumbnailView (icon styled like other icon buttons)
        photoThumbnail = PhotoThumbnailView(context).apply {
            // The thumbnail's taps open the gallery, and clearing its selection drops the chosen
            // photo and resets what was generated from it.
            setTheme(theme)

            // Set click listener
            onPhotoClickListener = { showPhotoGallery() }

            // Set selection callback: a tap on the selected thumbnail drops the photo and the
            // generation made from it.
            onPhotoSelectionChanged = { isSelected ->
                if (!isSelected) {
                    selectedPhotoUris.clear()
                    resetAfterPhotoDeselect()
                }
                updatePhotoThumbnailSelection()
            }

            // Set long click listener
            onPhotoLongClickListener = { showPhotoGallery() }

            updatePhotoThumbnailSelection()
        }

        // Update PhotoThumbnailView with initial state
        updatePhotoThumbnailSelection()

        // Create main container
        containerView = FrameLayout(context).apply {
            id = View.NO_ID
        }

        // Always holds exactly one content child, which attachContentView swaps.
        contentHost = FrameLayout(context).apply {
            id = View.NO_ID
        }

        // Column on the right that hosts the AI keys
        val keyboardHost = LinearLayout(context).apply {
            // The column centres the AI keys vertically and gives them the full height of the row.
            id = View.NO_ID
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
        }
        keyboardHost.addView(aiKeyboardLayout, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ))

        // Set initial visibility based on currentViewMode (PRESET_SELECTION should have GONE)
        aiKeyboardLayout.visibility = if (currentViewMode == ContentViewMode.PRESET_SELECTION)
            View.GONE else View.VISIBLE

        // Create buttons row
        val buttonsRow = LinearLayout(context).apply {
            id = View.NO_ID
        }

        // contentHost must be added first and keyboardHost second, because updateLayoutWeights
        // reaches the key column as child 1 of this row. In reply modes a 400dp row loses 4dp to
        // the margin and splits the other 396dp by 0.84 and 0.16, about 332.6dp of content and
        // 63.4dp of keys.
        buttonsRow.addView(contentHost, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            weight = if (currentViewMode == ContentViewMode.PRESET_SELECTION) 1f else 0.84f
            marginEnd = if (currentViewMode == ContentViewMode.PRESET_SELECTION) 0
                else (4 * buttonsRow.context.resources.displayMetrics.density).toInt()
        })
        buttonsRow.addView(keyboardHost, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            weight = if (currentViewMode == ContentViewMode.PRESET_SELECTION) 0f else 0.16f
        })

        // The row fills the container, so overlays added later to the container cover it
        // completely.
        containerView.addView(buttonsRow, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        // Apply initial layout configuration BEFORE displaying any view
        updateLayoutWeights()

        // Initially show preset selection view
        attachContentView(createPresetSelectionView())

        // Added after the row and then brought to the front, so messages draw above the content;
        // containerView is remembered as the place hidePhotoGallery returns it to.
        val overlay = KeyboardMessageOverlay(context)
        messageOverlayDefaultParent = containerView
        containerView.addView(overlay, createMessageOverlayLayoutParams())
        overlay.bringToFront()
        messageOverlay = overlay

        return containerView
    }

    /**
     * A new params object on each call, so the overlay never shares one with a view it was
     * previously laid out next to; it is full width, as tall as its content and pinned to the top
     * centre.
     */
    fun createMessageOverlayLayoutParams(): FrameLayout.LayoutParams {
        // Use WRAP_CONTENT to allow message box to be smaller than full screen, positioned at top center
        return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.CENTER_HORIZONTAL
        )
    }

    /**
     * Move the message overlay into the given root and keep it on top
     */
    fun attachMessageOverlayToOverlayRoot(root: FrameLayout) {
        // Returns without doing anything until onCreateView has made the overlay.
        val overlay = messageOverlay ?: return
        val currentParent = overlay.parent as? ViewGroup
        // Already in the target root: only the params are reset and the overlay is raised above
        // siblings added since.
        if (currentParent === root) {
            overlay.layoutParams = createMessageOverlayLayoutParams()
            overlay.bringToFront()
            return
        }
        // Android refuses to add a view that still has a parent, so it is removed from the old
        // root before being added to the new one.
        currentParent?.removeView(overlay)
        root.addView(overlay, createMessageOverlayLayoutParams())
        overlay.bringToFront()
    }

    /**
     * Each attach starts expanded, refreshes the safe area, loads the newest photo, sets
     * ReplyView's permission from the login state and cached access status, and relabels the send
     * key.
     */
    override fun onAttached() {
        // Ensure we start in expanded state
        if (isCollapsed) {
            isCollapsed = false
            contentView.visibility = View.VISIBLE
            containerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Assigning the same params object back is what makes the view relayout with the new
            // WRAP_CONTENT height.
            containerView.layoutParams = containerView.layoutParams
            updateCollapseButton()
            onTitleModeChanged?.invoke(false)
            // Tells the window manager to restore the full height that toggleCollapseState
            // reduced.
            windowManager.requestHeightChange(false)
        }

        // Initialize safe area tracking
        val floatingPadding = (16 * context.resources.displayMetrics.density).toInt()
        // No location is given to the calculator; the navbar mode below is fixed instead of read
        // from preferences.
        val effectiveLocation = null

        // Toolbar input mode always defaults to Full navbar background behavior
        val navbarBackground = ThemePrefs.NavbarBackground.Full

        val safeArea = KeyboardSafeAreaCalculator.compute(context, effectiveLocation, navbarBackground, floatingPadding)
        // Stored for later layout use; here it is only logged.
        currentSafeArea = safeArea
        Timber.d("[AIWindow] onAttached: Initialized safe area - systemInset=${safeArea.systemBottomInset}, userPadding=${safeArea.userBottomPaddingPx}")

        // With autoSelect false the newest photo becomes the thumbnail, and only a screenshot is
        // also selected for the next request.
        loadDefaultPhoto(autoSelect = false)

        val youYouAIKeyboardHelper = YouYouAIKeyboardHelper(context)
        val token = youYouAIKeyboardHelper.getAuthToken()
        // Both a token and the "is_authenticated" flag are required before access status is
        // fetched; either one missing leaves ReplyView without permission.
        val isLoggedIn = youYouAIKeyboardHelper.queryAuthFlag("is_authenticated")
        Timber.d("[AIWindow] onAttached: token is null: ${token == null}, isLoggedIn: $isLoggedIn")
        Timber.d("[AIWindow] onAttached: token preview: ${token?.take(10) ?: "null"}...")

        // Only refresh access status if we have a token (user is logged in)
        if (token != null && isLoggedIn) {
            Timber.d("[AIWindow] onAttached: Refreshing access status with valid token")
            // The cached value read next may predate this refresh; later results reach the quota
            // text and ReplyView through the status listener registered in onCreateView.
            accessStatusManager.refreshStatus(token)

            val cachedStatus = accessStatusManager.getCachedStatus()
            Timber.d("[AIWindow] onAttached: cachedStatus is null: ${cachedStatus == null}")
            if (cachedStatus != null) {
                accessStatusUIManager.updateQuotaDisplay(cachedStatus)

                // Set initial permission status based on cached data
                val hasPermission = when (cachedStatus.accessType) {
                    "beta", "subscription", "free_total" -> true
                    "none" -> {
                        val remaining = cachedStatus.dailyQuota?.remaining ?: 0
                        remaining > 0
                    }
                    else -> false
                }

                Timber.d("[AIWindow] onAttached: Setting initial ReplyView permission status: $hasPermission (accessType=${cachedStatus.accessType}, remaining=${cachedStatus.dailyQuota?.remaining})")
                // Uses the same access type mapping as the status listener, applied to the cached
                // value.
                replyView.setPermissionStatus(hasPermission)
            } else {
                Timber.w("[AIWindow] onAttached: No cached access status available, setting ReplyView to no permission by default")
                // Logged in but nothing cached yet: ReplyView stays locked until the listener
                // delivers a status.
                replyView.setPermissionStatus(false)
            }
        } else {
            Timber.w("[AIWindow] onAttached: No token available, setting ReplyView to no permission by default")
            // Not logged in, so the reply features stay locked and no network status request is
            // made.
            replyView.setPermissionStatus(false)
        }

        // Update send button text after returnKeyText is fully initialized
        try {
            // Any exception while reading or applying the label is logged, and the send key keeps
            // whatever text it had.
            val sendButtonText = returnKeyText.text
            aiKeyboardLayout.onReturnKeyTextUpdate(sendButtonText)
            Timber.d("[AIWindow] Updated send button text to: $sendButtonText")
        } catch (e: Exception) {
            Timber.e(e, "[AIWindow] Failed to update send button text")
        }
    }

    /**
     * Order matters here: the panel is expanded, monitoring and the running request are stopped,
     * the exit is recorded while results still exist, and only then are results cleared, the usage
     * session ended and the panel returned to presets.
     */
    override fun onDetached() {
        // Reset collapse state when detached
        if (isCollapsed) {
            isCollapsed = false
            contentView.visibility = View.VISIBLE
            containerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            containerView.layoutParams = containerView.layoutParams
            updateCollapseButton()
            windowManager.requestHeightChange(false)
        }

        // Stop monitoring
        screenshotMonitor.stopMonitoring()

        // Cancel any active AI requests immediately
        aiRequestManager?.cancelCurrentRequest()

        val hasUsageManager = ::usageFeedbackManager.isInitialized

        // Track exit if a session with results exists
        if (hasUsageManager) {
            // Must run before clearResults below, because trackExitAction checks hasResultsReady,
            // which needs results present; swapping them would drop the exit event.
            trackExitAction("switch_keyboard")
        }

        // Clear AI results from memory
        aiResultManager?.clearResults()

        // Cleanup current usage session
        if (hasUsageManager) {
            // Only after the exit event above has been sent is the usage session ended.
            usageFeedbackManager.cleanupCurrentSession()
        }

        // Clear quota text view listeners and links
        if (::accessStatusUIManager.isInitialized) {
            // Removes the click handler and link movement from the quota text so no tap on it
            // reaches this window after detach.
            val quotaView = accessStatusUIManager.quotaTextView
            quotaView.setOnClickListener(null)
            quotaView.movementMethod = null
        }

        // Reset state for next session
        currentPresetData = null
        // Returns to the preset selection view, so the mode and the displayed content view agree
        // for the next session.
        switchToPresetSelectionView(false)
    }

    /**
     * 附加内容视图到宿主，替换当前内容视图
     *
     * @param view 需要附加的内容视图
     * @param layoutParams 内容视图的布局参数
     * @param post 是否延后到宿主的下一次消息循环执行
     */
    fun attachContentView(
        view: ViewGroup,
        layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ),
        post: Boolean = false
    ) {
        // Falls back to containerView when called before contentHost exists.
        val host: ViewGroup = if (::contentHost.isInitialized) contentHost else containerView
        // Null on the very first attach, when nothing has been shown yet.
        val previous: ViewGroup? = if (::contentView.isInitialized) contentView else null

        // Removes the previous content only when it is a different view, so reattaching the same
        // view keeps it; the new view is detached from any parent first because Android refuses to
        // add a view that has one.
        val attachAction: () -> Unit = {
            if (previous != null && previous !== view) {
                host.removeView(previous)
            }
            // Remove from previous parent if it exists
            (view.parent as? ViewGroup)?.removeView(view)
            host.addView(view, layoutParams)
            contentView = view
        }

        // With post, the swap and the contentView update wait for the host's message queue, so
        // code running right after this call still sees the old contentView.
        if (post) {
            host.post { attachAction() }
        } else {
            attachAction()
        }
    }

    /**
     * Switch to preset selection view, reloading the presets
     *
     * @param force switch even if already in preset selection mode
     */
    fun switchToPresetSelectionView(force: Boolean) {
        // Without force, staying in preset mode is a no-op, so presets are not reloaded and the
        // view is not rebuilt.
        if (!force && currentViewMode == ContentViewMode.PRESET_SELECTION) return

        currentViewMode = ContentViewMode.PRESET_SELECTION

        // Reload presets to ensure we have the latest configuration
        allPresets = getSelectedPresets()
        Timber.d("[AIWindow] switchToPresetSelectionView: Reloaded ${allPresets.size} presets")
        allPresets.forEachIndexed { index, preset ->
            Timber.d("[AIWindow] Preset[$index]: ID=${preset.id}, tone=${preset.tone}, scene=${preset.scene}")
        }

        // Hide AI keyboard layout in preset selection mode
        aiKeyboardLayout.visibility = View.GONE
        // updateLayoutWeights hides the key column again, so both writes agree.
        Timber.d("[AIWindow] switchToPresetSelectionView: Hiding AI keyboard layout, visibility=${aiKeyboardLayout.visibility}")

        // Update layout weights
        updateLayoutWeights()

        val presetView = createPresetSelectionView()

        // Reset margin for preset selection view
        val normalMargin = (4 * context.resources.displayMetrics.density).toInt()
        // Runs after updateLayoutWeights, so the 4dp set here is the end margin left in place, not
        // the 0 that method gives preset mode.
        updateContentHostEndMargin(normalMargin)

        // Attach the preset view with post()
        attachContentView(presetView, post = true)

        // A second layout pass is requested after the posted swap has had its turn on the queue.
        containerView.post {
            containerView.requestLayout()
        }

        Timber.d("[AIWindow] Switched to preset selection view with ${allPresets.size} presets (force=$force)")
    }

    /**
     * Switch to reply view, reusing the existing ReplyView in a fresh host
     */
    fun switchToReplyView() {
        // A repeat call is a no-op, so replyView is not moved while it is already in place.
        if (currentViewMode == ContentViewMode.REPLY) {
            return
        }

        currentViewMode = ContentViewMode.REPLY

        // Each switch makes a new host, so attachContentView sees a different view and removes the
        // old host.
        val replyHost = FrameLayout(context).apply {
            id = View.NO_ID
        }

        // Detach from any old parent first to avoid "has a parent" crash
        val status = replyView.parent as? ViewGroup
        if (status != null) {
            Timber.w("[AIWindow] switchToReplyView: replyView already had parent=%s, removing before reattach", status)
            status.removeView(replyView)
        } else {
            Timber.d("[AIWindow] switchToReplyView: replyView has no parent, safe to attach")
        }

        replyHost.addView(
            replyView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        // updateLayoutWeights runs afterwards and writes its own 4dp end margin into the same
        // params, so that is the margin left in place.
        val replyMargin = (8 * context.resources.displayMetrics.density).toInt()
        updateContentHostEndMargin(replyMargin)
        // Attached at once, not posted, so contentView is the reply host when the next lines run.
        attachContentView(replyHost)

        aiKeyboardLayout.visibility = View.VISIBLE
        updateLayoutWeights()

        Timber.d("[AIWindow] switchToReplyView: contentHost.childCount=%d", contentHost.childCount)

        // Update access status
        val cachedStatus = accessStatusManager.getCachedStatus()
        if (cachedStatus != null) {
            val hasPermission = when (cachedStatus.accessType) {
                "beta", "subscription", "free_total" -> true
                "none" -> (cachedStatus.dailyQuota?.remaining ?: 0) > 0
                else -> false
            }
            Timber.d("[AIWindow] Setting ReplyView permission status in switchToReplyView: $hasPermission (accessType=${cachedStatus.accessType})")
            replyView.setPermissionStatus(hasPermission)
        } else {
            Timber.w("[AIWindow] No cached access status in switchToReplyView, setting ReplyView to no permission by default")
            replyView.setPermissionStatus(false)
        }

        Timber.d("[AIWindow] Switched to reply view with persistent keyboard area")
    }

    /**
     * Switch to reply list view
     * Shows list of reply options with visible keyboard area
     */
    fun switchToReplyListView() {
        // Does the same work as switchToReplyView but sets REPLY_LIST; moving between the two
        // reply modes also rehosts replyView.
        if (currentViewMode == ContentViewMode.REPLY_LIST) {
            return
        }

        currentViewMode = ContentViewMode.REPLY_LIST

        // Reuse the reply view, but place it in a fresh host for the new phase
        val replyHost = FrameLayout(context).apply {
            id = View.NO_ID
        }

        // Safely remove from any existing parent before attaching to new host
        val existingParent = replyView.parent as? ViewGroup
        if (existingParent != null) {
            Timber.w("[AIWindow] switchToReplyListView: replyView already had parent=%s, removing before reattach", existingParent)
            existingParent.removeView(replyView)
        } else {
            Timber.d("[AIWindow] switchToReplyListView: replyView has no parent, safe to attach")
        }

        replyHost.addView(
            replyView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        // Set margins for reply list view
        val replyMargin = (8 * context.resources.displayMetrics.density).toInt()
        // As in switchToReplyView, the 4dp margin written by updateLayoutWeights below is what
        // stays.
        updateContentHostEndMargin(replyMargin)

        attachContentView(replyHost)

        // Show AI keyboard layout in reply list mode
        aiKeyboardLayout.visibility = View.VISIBLE

        // Apply layout weights
        updateLayoutWeights()

        Timber.d("[AIWindow] switchToReplyListView: contentHost.childCount=%d", contentHost.childCount)

        // Update access status
        val cachedStatus = accessStatusManager.getCachedStatus()
        if (cachedStatus != null) {
            // Same access type mapping as the status listener; for "none" it only tests whether
            // remaining is above 0.
            val hasPermission = when (cachedStatus.accessType) {
                "beta", "subscription", "free_total" -> true
                "none" -> (cachedStatus.dailyQuota?.remaining ?: 0) > 0
                else -> false
            }
            Timber.d("[AIWindow] Setting ReplyView permission status in switchToReplyListView: $hasPermission (accessType=${cachedStatus.accessType})")
            replyView.setPermissionStatus(hasPermission)
        } else {
            Timber.w("[AIWindow] No cached access status in switchToReplyListView, setting ReplyView to no permission by default")
            replyView.setPermissionStatus(false)
        }

        Timber.d("[AIWindow] Switched to reply list view with visible keyboard area")
    }

    /**
     * 根据当前模式调整布局权重
     *
     * - PRESET_SELECTION 模式：contentHost.weight=1.0f, keyboardHost.weight=0f, aiKeyboardLayout.GONE
     * - 回复模式：contentHost.weight=0.84f, keyboardHost.weight=0.16f, aiKeyboardLayout.VISIBLE
     */
    fun updateLayoutWeights() {
        // Returns early until contentHost has been added to the row, which makes this safe to call
        // while onCreateView is still building.
        val parent = contentHost.parent as? LinearLayout ?: return
        val contentParams = contentHost.layoutParams as? LinearLayout.LayoutParams
        // The key column is found by position, relying on it being the second child added to the
        // row.
        val keyboardHostParams = parent.getChildAt(1).layoutParams as? LinearLayout.LayoutParams

        Timber.d("[AIWindow] updateLayoutWeights: contentParams=$contentParams, keyboardHostParams=$keyboardHostParams")

        when (currentViewMode) {
            // Preset mode: content takes the whole row and the key column gets zero weight and is
            // hidden.
            ContentViewMode.PRESET_SELECTION -> {
                // PRESET_SELECTION mode: give all weight to contentHost for full width
                contentParams?.weight = 1f
                contentParams?.marginEnd = 0
                keyboardHostParams?.weight = 0f
                aiKeyboardLayout.visibility = View.GONE
                Timber.d("[AIWindow] updateLayoutWeights: PRESET_SELECTION mode, hiding AI keyboard layout")
            }
            // Both reply modes share one split: 0.84 of the free width for content and 0.16 for
            // the keys, with a 4dp gap between them.
            ContentViewMode.REPLY_LIST, ContentViewMode.REPLY -> {
                // Reply modes: show AI keyboard with specific weight ratio
                contentParams?.weight = 0.84f
                contentParams?.marginEnd = (4 * context.resources.displayMetrics.density).toInt()
                keyboardHostParams?.weight = 0.16f
                aiKeyboardLayout.visibility = View.VISIBLE
                Timber.d("[AIWindow] updateLayoutWeights: $currentViewMode mode, showing AI keyboard layout")
            }
        }

        // Apply changes and request relayout
        contentParams?.let { contentHost.layoutParams = it }
        keyboardHostParams?.let { parent.getChildAt(1).layoutParams = it }
        parent.requestLayout()

        Timber.d("[AIWindow] updateLayoutWeights: Updated weights for $currentViewMode, AI keyboard visibility: ${aiKeyboardLayout.visibility}")
    }

    /**
     * Update contentHost end margin when view mode changes
     */
    fun updateContentHostEndMargin(endMargin: Int) {
        // Returns early until onCreateView has made contentHost.
        if (!::contentHost.isInitialized) return
        val linearLayout = contentHost.layoutParams as? LinearLayout.LayoutParams
        linearLayout?.let {
            // Skips the reassignment when the margin already matches, which avoids a needless
            // relayout.
            if (it.marginEnd != endMargin) { // Only apply if the margin is actually different
                it.marginEnd = endMargin
                contentHost.layoutParams = it
            }
        }
    }

    /**
     * Show photo gallery
     */
    fun showPhotoGallery() {
        // Prevent multiple clicks during gallery setup
        if (isGalleryVisible) {
            // A second tap while the gallery is already open is ignored.
            Timber.d("[AIWindow] Photo gallery already visible, skip showing again")
            return
        }

        // Block interaction when no permission
        if (!checkAndRequestPermissions()) {
            // The permission flow has been started or the guide shown; the gallery is not opened
            // by this call and needs a later one.
            return
        }

        // The gallery (ShowPhotoGallery.kt) snapshots the selection, loads the recent photos and
        // shows the overlay in the keyboard's bottom tray.
        service.lifecycleScope.launch {
            // The top-level showPhotoGallery in this package does the work inside the service's
            // coroutine scope.
            com.cyderel.youyouai.input.ai.showPhotoGallery(this@AIWindow)
        }
    }

    /**
     * Load default photo
     * This is called when keyboard opens, independent of the gallery
     */
    fun loadDefaultPhoto(autoSelect: Boolean) {
        Timber.d("[AIWindow] loadDefaultPhoto called with autoSelect=$autoSelect")

        // Ensure PhotoThumbnailView is initialized
        if (!::photoThumbnail.isInitialized) {
            // Can run from onAttached before onCreateView has built the thumbnail; then it only
            // logs and returns.
            Timber.e("[AIWindow] PhotoThumbnailView is not initialized!")
            return
        }

        // Check permission first
        if (!checkAndRequestPermissions()) {
            Timber.w("[AIWindow] Permission check failed, cannot load default photo")
            // Without permission the thumbnail is cleared to its empty state inside the service
            // scope.
            service.lifecycleScope.launch {
                // Show the default (empty) state when permission is missing
                photoThumbnail.setPhoto(null as Bitmap?)
                loadDefaultPhotoDispatch()
            }
            return
        }

        // The newest photo becomes the thumbnail (loadDefaultPhoto.kt); a screenshot, or any photo
        // with autoSelect, is also selected for the next request.
        service.lifecycleScope.launch {
            // Photo loading runs in the service's coroutine scope, not on the caller's stack.
            loadNewestPhoto(autoSelect)
        }
    }

    /**
     * Hide photo gallery and restore the message overlay to its default parent
     */
    fun hidePhotoGallery() {
        // The overlay host is hidden and the message overlay goes back to containerView whether or
        // not the gallery was open, so the method can be called safely more than once.
        overlayHost.hideOverlay()
        messageOverlayDefaultParent?.let { attachMessageOverlayToOverlayRoot(it) }
        if (isGalleryVisible) {
            isGalleryVisible = false
            // The bar is told only on a visible to hidden change, so repeated calls notify it
            // once.
            onGalleryVisibilityChanged?.invoke(false)
        }
        // The snapshot taken when the gallery opened is dropped, so the next opening starts fresh.
        galleryPreviousSelection = emptyList()
        galleryPreviousThumbnail = null
        gallerySelectionCommitted = false
        Timber.d("[AIWindow] Photo gallery hidden")
    }

    /**
     * Replace the selected photos, keeping at most photoSelectionLimit
     */
    fun setSelectedPhotoUris(uris: List<String>) {
        // Keeps only the first photoSelectionLimit entries: with a limit of 1, a list of three
        // keeps only the first and an empty list clears the selection.
        selectedPhotoUris.clear()
        selectedPhotoUris.addAll(uris.take(photoSelectionLimit))
        updatePhotoThumbnailSelection()
    }

    fun updatePhotoThumbnailSelection() {
        // Returns early until onCreateView has built the thumbnail.
        if (!::photoThumbnail.isInitialized) return
        val count = selectedPhotoUris.size
        photoThumbnail.setPhotoSelected(count > 0)
        val selectionCount = count.coerceAtLeast(0)
        // Redraws only when the count or limit changed; selecting one photo with limit 1 changes
        // the count from 0 to 1, so the badge is redrawn once.
        if (photoThumbnail.selectionCount != selectionCount || photoThumbnail.selectionLimit != photoSelectionLimit) {
            photoThumbnail.selectionCount = selectionCount
            photoThumbnail.selectionLimit = photoSelectionLimit
            photoThumbnail.invalidate()
        }
    }

    /**
     * Reaches the title UI through the service's shared instance and its input view, so the hint
     * is updated only while that view exists; every failure is logged and swallowed.
     */
    fun updatePhotoHintInTitleUi(isPhotoSelected: Boolean) {
        try {
            windowManager
            var titleUi: TitleUi? = null
            try {
                // The inner try lets a failed lookup fall through to the null branch instead of
                // the outer catch.
                titleUi = FcitxInputMethodService.instance?.inputView?.kawaiiBarComponent?.titleUi
            } catch (e: Exception) {
                Timber.e(e, "Failed to get TitleUi instance")
            }
            if (titleUi != null) {
                titleUi.updatePhotoHintText(isPhotoSelected)
                Timber.d("[AIWindow] Updated photo hint in TitleUi, isPhotoSelected: $isPhotoSelected")
            } else {
                Timber.w("[AIWindow] TitleUi is null, cannot update photo hint")
            }
        } catch (e: Exception) {
            Timber.e(e, "[AIWindow] Failed to update photo hint in TitleUi")
        }
    }

    /**
     * Check photo permission; when missing, try the system API and fall back to the guide page
     */
    fun checkAndRequestPermissions(): Boolean {
        // Returns true only when the permission is already granted; any other call starts the
        // request flow and returns false.
        Timber.d("[AIWindow] checkAndRequestPermissions: START")

        // Android 13 (Tiramisu) and later grant photo access through READ_MEDIA_IMAGES; earlier
        // versions need READ_EXTERNAL_STORAGE.
        val requiredPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

        // 检查当前权限状态
        val hasPermission = ActivityCompat.checkSelfPermission(
            context,
            requiredPermission
        ) == PackageManager.PERMISSION_GRANTED

        Timber.d("[AIWindow] checkAndRequestPermissions: hasPermission=$hasPermission")

        if (hasPermission) {
            Timber.d("[AIWindow] checkAndRequestPermissions: Permission already granted, returning true")
            return true
        }

        Timber.d("[AIWindow] checkAndRequestPermissions: No permission, trying system API")

        Timber.d("[AIWindow] requestPhotoPermission: START")
        Timber.d("[AIWindow] requestPhotoPermission: Trying system API")
        // Mark that we have requested photo permission
        context.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("photo_permission_requested", true)
            .apply()

        // False is returned even when a system request was started, so callers stop now and must
        // be called again after permission is granted. One second later the permission is checked
        // again, and the guide appears only if it is still refused.
        if (requestPermissionViaSystemAPI(context, requiredPermission)) {
            Timber.d("[AIWindow] requestPhotoPermission: System API request initiated")
            Handler(Looper.getMainLooper()).postDelayed(AIWindowRunnable(this, 1), 1000)
            return false
        }

        Timber.d("[AIWindow] requestPhotoPermission: System API not available, showing guide")
        // Reached only when the request activity could not be started.
        showPhotoPermissionGuide()
        return false
    }

    /**
     * An input method can't ask for a permission itself, so the app's PermissionRequestActivity
     * asks the user and finishes. False when it can't be started.
     */
    private fun requestPermissionViaSystemAPI(context: Context, permission: String): Boolean {
        // A service is not an activity, and Android needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity from such a context; the requested permission name travels in the "permission"
        // extra.
        return try {
            context.startActivity(Intent(context, PermissionRequestActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("permission", permission)
            })
            true
        } catch (e: Exception) {
            Timber.e(e, "[AIWindow] Failed to start PermissionRequestActivity")
            false
        }
    }

    /**
     * Show photo permission guide (in IME bottom area)
     *
     * Uses overlayHost (KeyboardOverlayComponent) to display the guide,
     * since the IME has no access to a host activity.
     */
    fun showPhotoPermissionGuide() {
        // Builds the guide as a full screen view tree: a top bar with a cancel link and a bold
        // title, then a rounded card with an explanation, a tappable image and an open-settings
        // button, all coloured for the theme. It is added to the keyboard's overlay container
        // because an input method has no activity to host a screen.
        Timber.d("[AIWindow] showPhotoPermissionGuide: Creating permission guide overlay")

        // 创建覆盖层容器
        val overlayContainer = FrameLayout(context).apply {
            id = View.NO_ID
            setBackgroundColor(if (theme.isDark) Color.BLACK else Color.parseColor("#FFD0D5DC"))

            addView(LinearLayout(context).apply {
                id = View.NO_ID
                orientation = LinearLayout.VERTICAL

                // 顶部标题栏 - 使用 FrameLayout 来居中标题
                addView(FrameLayout(context).apply {
                    id = View.NO_ID
                    setBackgroundColor(if (theme.isDark) Color.parseColor("#2C2C2E") else Color.parseColor("#D0D5DC"))
                    setPadding(
                        (16 * context.resources.displayMetrics.density).toInt(),
                        (12 * context.resources.displayMetrics.density).toInt(),
                        (16 * context.resources.displayMetrics.density).toInt(),
                        (12 * context.resources.displayMetrics.density).toInt()
                    )

                    // 取消按钮（左侧）
                    addView(TextView(context).apply {
                        text = "取消"
                        textSize = 16f
                        setTextColor(if (theme.isDark) Color.WHITE else Color.parseColor("#1A1B1D"))
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        // Cancel only hides the overlay host; it neither retries the permission
                        // nor records anything.
                        setOnClickListener {
                            // 关闭权限引导页
                            overlayHost.hideOverlay()
                        }
                    }, FrameLayout.LayoutParams(
                        (60 * context.resources.displayMetrics.density).toInt(),
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.START or Gravity.CENTER_VERTICAL
                    ))

                    // 标题（居中）- 使用加粗样式
                    addView(TextView(context).apply {
                        text = "允许媒体访问权限"
                        textSize = 16f
                        setTextColor(if (theme.isDark) Color.WHITE else Color.parseColor("#1A1B1D"))
                        gravity = Gravity.CENTER
                        setTypeface(null, android.graphics.Typeface.BOLD)
                    }, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    ))
                }, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ))

                // 中间内容区
                addView(LinearLayout(context).apply {
                    id = View.NO_ID
                    orientation = LinearLayout.VERTICAL
                    setPadding(0, (8 * context.resources.displayMetrics.density).toInt(), 0, 0)
                    gravity = Gravity.CENTER_HORIZONTAL

                    // 包装内容的卡片容器
                    addView(LinearLayout(context).apply {
                        id = View.NO_ID
                        orientation = LinearLayout.VERTICAL
                        background = GradientDrawable().apply {
                            val color = if (theme.isDark) {
                                Color.parseColor("#2C2C2E")
                            } else {
                                Color.WHITE
                            }
                            setColor(color)
                            cornerRadius = (16 * context.resources.displayMetrics.density).toInt().toFloat()
                        }
                        setPadding(
                            (16 * context.resources.displayMetrics.density).toInt(),
                            (16 * context.resources.displayMetrics.density).toInt(),
                            (16 * context.resources.displayMetrics.density).toInt(),
                            (16 * context.resources.displayMetrics.density).toInt()
                        )

                        // 说明文字
                        addView(TextView(context).apply {
                            text = "Yomoa AI 需要允许媒体完全访问，来为你提供智能截图回复能力。"
                            textSize = 14f
                            setTextColor(if (theme.isDark) Color.WHITE else Color.parseColor("#1A1B1D"))
                            gravity = Gravity.CENTER
                            alpha = 0.8f
                        }, LinearLayout.LayoutParams(
                            (232 * context.resources.displayMetrics.density).toInt(),
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER_HORIZONTAL
                        })

                        // 图片容器（整体可点击跳转）
                        addView(LinearLayout(context).apply {
                            id = View.NO_ID
                            orientation = LinearLayout.VERTICAL

                            // 权限选项图片
                            addView(ImageView(context).apply {
                                setImageResource(R.drawable.media_permission_keyboard_options)
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                adjustViewBounds = true

                                // 记录最近一次触摸的位置
                                var lastTouchX = 0f
                                // Returning false lets the touch go on to the click handler; the
                                // recorded x is used only in the log line.
                                setOnTouchListener { _, event ->
                                    lastTouchX = event.x
                                    false
                                }

                                setOnClickListener {
                                    Timber.d("[AIWindow] Permission options image clicked at x=$lastTouchX")
                                    // 跳转到应用详情设置页
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                        // The package URI makes the settings screen open on this
                                        // app's own details page, where media access can be
                                        // granted.
                                        data = Uri.fromParts("package", context.packageName, null)
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                               Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                                               Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    }
                                    // If the details page cannot be opened, the general
                                    // application settings list is opened instead.
                                    try {
                                        context.startActivity(intent)
                                    } catch (e: Exception) {
                                        // 如果无法跳转到应用设置页面，则跳转到应用列表
                                        val backupIntent = Intent(Settings.ACTION_APPLICATION_SETTINGS).apply {
                                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                                   Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                                                   Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        }
                                        context.startActivity(backupIntent)
                                    }
                                }
                            }, LinearLayout.LayoutParams(
                                (238 * context.resources.displayMetrics.density).toInt(),
                                (120 * context.resources.displayMetrics.density).toInt()
                            ).apply {
                                gravity = Gravity.CENTER_HORIZONTAL
                            })
                        }, LinearLayout.LayoutParams(
                            (238 * context.resources.displayMetrics.density).toInt(),
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER_HORIZONTAL
                            bottomMargin = (12 * context.resources.displayMetrics.density).toInt()
                        })

                        // 去开启按钮
                        addView(TextView(context).apply {
                            text = "去开启"
                            textSize = 14f
                            setTextColor(Color.WHITE)
                            gravity = Gravity.CENTER
                            setTypeface(null, android.graphics.Typeface.BOLD)
                            letterSpacing = -0.03f
                            background = GradientDrawable().apply {
                                // 深色主题用深灰色，浅色主题用黑色
                                val buttonColor = if (theme.isDark) {
                                    Color.parseColor("#404040")
                                } else {
                                    Color.parseColor("#1A1B1D")
                                }
                                setColor(buttonColor)
                                cornerRadius = (30 * context.resources.displayMetrics.density).toInt().toFloat()
                            }
                            setPadding(
                                (16 * context.resources.displayMetrics.density).toInt(),
                                (12 * context.resources.displayMetrics.density).toInt(),
                                (16 * context.resources.displayMetrics.density).toInt(),
                                (12 * context.resources.displayMetrics.density).toInt()
                            )
                            // The button does the same as the image: open this app's details page,
                            // falling back to the application settings list.
                            setOnClickListener {
                                // 跳转到应用详情设置页
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                    data = Uri.fromParts("package", context.packageName, null)
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                           Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                                           Intent.FLAG_ACTIVITY_SINGLE_TOP
                                }
                                try {
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    // 如果无法跳转到应用设置页面，则跳转到应用列表
                                    val backupIntent = Intent(Settings.ACTION_APPLICATION_SETTINGS).apply {
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                               Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                                               Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    }
                                    context.startActivity(backupIntent)
                                }
                            }
                        }, LinearLayout.LayoutParams(
                            (280 * context.resources.displayMetrics.density).toInt(),
                            (42 * context.resources.displayMetrics.density).toInt()
                        ).apply {
                            gravity = Gravity.CENTER_HORIZONTAL
                        })
                    }, LinearLayout.LayoutParams(
                        (320 * context.resources.displayMetrics.density).toInt(),
                        (260 * context.resources.displayMetrics.density).toInt()
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    })
                }, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1f
                ))

            }, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }

        // 使用 overlayHost 显示权限引导页
        overlayHost.overlayContainer.post {
            // Posted so the guide is added on the overlay container's next message loop turn,
            // after any pending layout of the container.
            overlayHost.overlayContainer.addView(
                overlayContainer,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        Timber.d("[AIWindow] showPhotoPermissionGuide: Permission guide added to overlayHost")
    }

    /**
     * Show "Insufficient Quota" message in a dedicated overlay view
     */
    fun showSubscriptionOverlay() {
        // The overlay is added as the last child of containerView, so it covers the row and the
        // message overlay; each call adds another one, and each must be closed on its own.
        try {
            val overlayView = createSubscriptionOverlayView()

            // Add to the main container so it lies over the preset view
            containerView.addView(overlayView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            })

            Timber.d("[AIWindow] Subscription overlay added over preset selection view")
        } catch (e: Exception) {
            Timber.e(e, "[AIWindow] Failed to add subscription overlay")
        }
    }

    /**
     * Create a subscription upgrade overlay view
     * This view will OVERLAY the preset selection view rather than replace it
     */
    fun createSubscriptionOverlayView(): FrameLayout {
        // Refresh internal test state to sync UI
        refreshInternalTestState()

        // The dimmed frame fills the panel and holds one rounded card; its wording follows
        // androidInternalTestOpen, which is refreshed at the start of this method.
        return FrameLayout(context).apply {
            id = View.NO_ID
            // Semi-transparent background
            setBackgroundColor(0x80000000.toInt())

            // Create main card view as CardView for rounded corners
            val card = CardView(context).apply {
                // 12dp corners and 8dp elevation in pixels; the card colour follows the theme's
                // key background.
                radius = (12 * context.resources.displayMetrics.density).toInt().toFloat()
                cardElevation = (8 * context.resources.displayMetrics.density).toInt().toFloat()
                setCardBackgroundColor(theme.keyBackgroundColor)
            }

            // Container for background image and content
            val contentContainer = FrameLayout(card.context).apply content@{
                // The content@ label lets the buttons below reach this frame: its parent is the
                // card and the card's parent is the dimmed overlay, which is what both buttons
                // remove from containerView.
                id = View.NO_ID

                // Background image layer
                addView(ImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    setImageResource(R.drawable.buy_guide_keyboard)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    adjustViewBounds = false
                })

                // Content layer
                addView(LinearLayout(context).apply {
                    id = View.NO_ID
                    orientation = LinearLayout.VERTICAL
                    setPadding(
                        (20 * context.resources.displayMetrics.density).toInt(),
                        (16 * context.resources.displayMetrics.density).toInt(),
                        (20 * context.resources.displayMetrics.density).toInt(),
                        (16 * context.resources.displayMetrics.density).toInt()
                    )

                    // Title
                    addView(textView {
                        text = "今日免费额度已用尽"
                        textSize = 18f
                        setTextColor(theme.keyTextColor)
                        gravity = Gravity.CENTER
                        setTypeface(null, android.graphics.Typeface.BOLD)
                    }, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        width = LinearLayout.LayoutParams.MATCH_PARENT
                        height = LinearLayout.LayoutParams.WRAP_CONTENT
                    })

                    // Description
                    addView(textView {
                        // Internal test mode promises unlimited use after a successful
                        // application; otherwise subscribing is offered.
                        text = if (androidInternalTestOpen) "申请内测成功可享受无限额度服务" else "订阅后可享受无限额度服务，解锁所有高级功能"
                        textSize = 14f
                        setTextColor("#6C747D".toColorInt())
                        gravity = Gravity.CENTER
                    }, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        width = LinearLayout.LayoutParams.MATCH_PARENT
                        height = LinearLayout.LayoutParams.WRAP_CONTENT
                        topMargin = (8 * context.resources.displayMetrics.density).toInt()
                    })

                    // Buttons container
                    addView(LinearLayout(context).apply {
                        id = View.NO_ID
                        orientation = LinearLayout.VERTICAL

                        // Subscribe button (Primary)
                        addView(LinearLayout(context).apply {
                            id = View.NO_ID
                            gravity = Gravity.CENTER
                            setBackgroundColor(Color.parseColor("#1A1B1D"))
                            background = GradientDrawable().apply {
                                setColor(Color.parseColor("#1A1B1D"))
                                cornerRadius = (21 * context.resources.displayMetrics.density).toInt().toFloat()
                                shape = GradientDrawable.RECTANGLE
                            }

                            // Star icon
                            addView(imageView {
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    width = (11 * context.resources.displayMetrics.density).toInt()
                                    height = (11 * context.resources.displayMetrics.density).toInt()
                                    marginEnd = (4 * context.resources.displayMetrics.density).toInt()
                                }
                                setImageResource(R.drawable.ic_beta_star)
                                scaleType = ImageView.ScaleType.FIT_CENTER
                            })

                            // Button text
                            addView(textView {
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                                    height = LinearLayout.LayoutParams.WRAP_CONTENT
                                }
                                // The button wording follows the same flag as
                                // openQuotaUpgradePage, so it names the page the tap opens.
                                text = if (androidInternalTestOpen) "申请内测" else "立即订阅"
                                textSize = 15f
                                setTextColor("#FFFFFF".toColorInt())
                                gravity = Gravity.CENTER
                            })

                            // Click listener: close the overlay, then open the upgrade page
                            setOnClickListener {
                                (this@content.parent?.parent as? View)?.let { overlay ->
                                    containerView.removeView(overlay)
                                    Timber.d("[AIWindow] Subscription overlay removed")
                                }
                                // The overlay is removed before the page opens, so returning to
                                // the keyboard does not show it again.
                                openQuotaUpgradePage()
                            }
                        }, LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = LinearLayout.LayoutParams.MATCH_PARENT
                            height = (42 * context.resources.displayMetrics.density).toInt()
                            topMargin = (10 * context.resources.displayMetrics.density).toInt()
                        })

                        // Cancel button (Secondary)
                        addView(textView {
                            text = "取消"
                            textSize = 14f
                            setTextColor("#6C747D".toColorInt())
                            gravity = Gravity.CENTER
                            setBackgroundColor(Color.TRANSPARENT)

                            setOnClickListener {
                                (this@content.parent?.parent as? View)?.let { overlay ->
                                    containerView.removeView(overlay)
                                }
                            }
                        }, LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = LinearLayout.LayoutParams.MATCH_PARENT
                            height = (36 * context.resources.displayMetrics.density).toInt()
                        })
                    }, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        width = LinearLayout.LayoutParams.MATCH_PARENT
                        height = LinearLayout.LayoutParams.WRAP_CONTENT
                        topMargin = (12 * context.resources.displayMetrics.density).toInt()
                    })
                })
            }

            card.addView(contentContainer)
            // The card is a fixed 180dp tall with 32dp on each side, centred in the dimmed frame.
            addView(card, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (180 * context.resources.displayMetrics.density).toInt()
            ).apply {
                gravity = Gravity.CENTER
                marginStart = (32 * context.resources.displayMetrics.density).toInt()
                marginEnd = (32 * context.resources.displayMetrics.density).toInt()
            })
        }
    }

    /**
     * Open quota upgrade page (subscription or beta test)
     */
    fun openQuotaUpgradePage() {
        // Refresh state before opening to ensure we show the latest config
        refreshInternalTestState()

        // Reads the flag right after the refresh, so the page always matches the current config.
        if (androidInternalTestOpen) {
            // Internal test mode - open internal test page
            subscriptionDialogManager.openInternalTestPage()
        } else {
            // Subscription mode - open subscription page
            subscriptionDialogManager.openSubscriptionPage()
        }
    }

    /**
     * Refresh internal test state from config
     */
    fun refreshInternalTestState() {
        // A new helper reads the config on each call, so changes appear without restarting the
        // input method.
        val youYouAIKeyboardHelper = YouYouAIKeyboardHelper(context)
        val configInternalTestOpen = youYouAIKeyboardHelper.readConfig().androidInternalTestOpen
        // Keep local state
        androidInternalTestOpen = configInternalTestOpen ?: true

        // Sync state to UI manager (default to true/internal test mode if null)
        if (::accessStatusUIManager.isInitialized) {
            val internalTestOpen = configInternalTestOpen ?: true
            accessStatusUIManager.internalTestOpen = internalTestOpen
            Timber.d("[AccessStatusUIManager] Internal test state updated: $internalTestOpen")
        }

        Timber.d("[AIWindow] Internal test state refreshed: $androidInternalTestOpen (raw=$configInternalTestOpen)")
    }

    /**
     * Create the preset selection view, with a quota tip on top when
     * a free user has no daily quota left
     */
    fun createPresetSelectionView(): LinearLayout {
        Timber.d("[AIWindow] createPresetSelectionView: Creating normal preset selection view without quota check")

        // The tip depends only on the cached status, so with no cache or any access type but
        // "none" the view has no tip.
        val accessStatus = accessStatusManager.getCachedStatus()
        val needsQuotaTip = when (accessStatus?.accessType) {
            "none" -> {
                val dailyQuota = accessStatus.dailyQuota
                dailyQuota?.remaining ?: 0 <= 0
            }
            else -> false
        }
        val container = LinearLayout(context).apply {
            id = View.NO_ID
            orientation = LinearLayout.VERTICAL

            // 如果没有额度，添加引导 UI
            if (needsQuotaTip) {
                // Refreshed here so the link and trailing text match the page openQuotaUpgradePage
                // will open.
                refreshInternalTestState()

                // 引导容器
                addView(LinearLayout(context).apply {
                    id = View.NO_ID
                    gravity = Gravity.CENTER
                    setPadding(
                        (16 * context.resources.displayMetrics.density).toInt(),
                        (8 * context.resources.displayMetrics.density).toInt(),
                        (16 * context.resources.displayMetrics.density).toInt(),
                        (8 * context.resources.displayMetrics.density).toInt()
                    )

                    // 提示文字
                    addView(textView {
                        text = "免费额度已用完，请"
                        textSize = 14f
                        setTextColor(theme.altKeyTextColor)
                        gravity = Gravity.CENTER
                    }, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ))

                    // 超链接
                    addView(textView {
                        text = if (androidInternalTestOpen) "申请内测" else "订阅解锁"
                        textSize = 14f
                        setTextColor(context.getColor(R.color.youyou_primary))
                        gravity = Gravity.CENTER
                        // The underline and the system selector background make the middle text
                        // look and react like a link.
                        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG

                        setOnClickListener {
                            openQuotaUpgradePage()
                        }
                        isClickable = true
                        background = context.getDrawable(android.R.drawable.list_selector_background)
                    }, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ))

                    // 尾部文字
                    addView(textView {
                        text = if (androidInternalTestOpen) "解锁回复能力" else "回复能力"
                        textSize = 14f
                        setTextColor(theme.altKeyTextColor)
                        gravity = Gravity.CENTER
                    }, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ))
                }, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = (8 * context.resources.displayMetrics.density).toInt()
                    bottomMargin = (8 * context.resources.displayMetrics.density).toInt()
                })
            }
        }

        // 预设区域容器
        val presetLayout = FrameLayout(container.context).apply {
            id = View.NO_ID
        }

        Timber.d("[AIWindow] createNormalPresetSelectionView: Creating AIUi with ${allPresets.size} cached presets")

        val presetView = AIUi(
            presetLayout.context,
            theme,
            { selectedIndices ->
                Timber.d("[AIWindow] onPresetConfirm callback: selectedIndices=$selectedIndices")
                // The chosen preset starts a generation from the selected photo.
                selectedIndices.firstOrNull()?.let { allPresets.getOrNull(it) }?.let { AIWindowLambda(this, 4)(it) }
            },
            {
                // The second callback opens the presets tab of the app for editing.
                openPresetsActivity()
            }
        ).root

        presetLayout.addView(presetView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
        })

        Timber.d("[AIWindow] createNormalPresetSelectionView: Created AIUi with ${allPresets.size} cached presets, hasNoQuota=$needsQuotaTip")

        // Set preset frame layout to take the remaining space
        val presetLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0
        ).apply {
            // Height 0 with weight 1 lets the presets fill whatever space the quota tip leaves.
            weight = 1f
        }
        container.addView(presetLayout, presetLayoutParams)

        Timber.d("[AIWindow] createNormalPresetSelectionView: Created with quota tip: $needsQuotaTip")
        return container
    }

    /**
     * Handle AI key action
     */
    fun handleAIKeyAction(action: AIKeyboardKeyAction) {
        // Each branch records its action only while a usage session exists, so keys pressed before
        // any generation send no feedback.
        when (action) {
            is AIKeyboardKeyAction.ClearAction -> {
                Timber.d("[AIWindow] Clear button clicked")
                if (hasActiveUsageSession()) {
                    usageFeedbackManager.trackUserAction("clear_text", null)
                }
                // The result of the clear is not checked here; clearCurrentText already falls back
                // on its own.
                clearCurrentText()
            }

            is AIKeyboardKeyAction.SendAction -> {
                Timber.d("[AIWindow] Send button clicked")

                // 埋点：用户点击发送
                if (hasActiveUsageSession()) {
                    usageFeedbackManager.trackUserAction("enter_key", null)
                }

                // Send the text in input field and switch to keyboard
                val ic = service.currentInputConnection
                // Without an input connection nothing is sent and the user sees an error message.
                if (ic == null) {
                    Timber.w("[AIWindow] Input connection is not available for sending")
                    showKeyboardMessage("输入连接不可用", KeyboardMessageType.ERROR)
                    return
                }

                // The text on both sides of the cursor tells whether there's any content
                val textBeforeCursor = ic.getTextBeforeCursor(10000, 0)?.toString() ?: ""
                val textAfterCursor = ic.getTextAfterCursor(10000, 0)?.toString() ?: ""

                // Up to 10000 characters are read on each side of the cursor; text made only of
                // whitespace counts as empty, e.g. "  " before and "" after shows the message and
                // sends nothing.
                if ((textBeforeCursor + textAfterCursor).isBlank()) {
                    showKeyboardMessage("输入框为空，无法发送", KeyboardMessageType.INFO)
                    return
                }

                try {
                    // The return key is handled as the keyboard would handle it, and the keyboard
                    // is attached only if that did not throw.
                    service.handleReturnKey()
                    Timber.d("[AIWindow] Text sent successfully: ${textBeforeCursor.take(50)}...")
                    windowManager.attachWindow(KeyboardWindow.Companion)
                } catch (e: Exception) {
                    Timber.e(e, "[AIWindow] Error sending text")
                    showKeyboardMessage("发送出错: ${e.message}", KeyboardMessageType.ERROR)
                }
            }

            is AIKeyboardKeyAction.EditAction -> {
                Timber.d("[AIWindow] Edit button clicked")
                // Editing needs a reply picked from the cards; a new generation clears the pick.
                if (selectedResultIndex == null) {
                    Timber.d("[AIWindow] Edit button ignored: no reply selected")
                    showKeyboardMessage("请先选择一条回复进行编辑", KeyboardMessageType.INFO)
                    return
                }
                val ic = service.currentInputConnection
                if (ic == null) {
                    Timber.w("[AIWindow] Edit button ignored: input connection unavailable")
                    showKeyboardMessage("输入连接不可用", KeyboardMessageType.ERROR)
                    return
                }
                // With finished results the edit counts as leaving the panel; otherwise it is
                // recorded as edit_text if a session exists.
                if (hasResultsReady()) {
                    trackExitAction("exit_ai_panel")
                } else if (hasActiveUsageSession()) {
                    usageFeedbackManager.trackUserAction("edit_text", null)
                }
                // The keyboard is attached first so that its text layout can be chosen; a failure
                // to switch layout is logged without undoing the attach.
                windowManager.attachWindow(KeyboardWindow.Companion)
                try {
                    val keyboardWindow = windowManager.getEssentialWindow(KeyboardWindow.Companion) as? KeyboardWindow
                    keyboardWindow?.switchLayout("Text", false)
                } catch (e: Throwable) {
                    Timber.e(e, "[AIWindow] Failed to switch keyboard layout when entering edit mode")
                }
                // Asks the service to show its input view again after the window change.
                forceShowSelf(service)
            }
        }
    }

    /** Keeps the input view shown after the switch to the keyboard's text layout. */
    private fun forceShowSelf(service: FcitxInputMethodService) {
        // Flags 0 asks for the input view to be shown without any special request mode.
        service.requestShowSelf(0)
    }

    /**
     * The callback of one generation: the stream's events go to the handlers of this session, which
     * ignore them once another generation or a cancel has moved activeSessionId on.
     */
    fun createRequestListener(preset: PresetData, sessionId: Long): RequestCallback = object : RequestCallback {
        // Start, progress and error go straight to this window's handlers on the thread that calls
        // them, each given the session id.
        override fun onRequestStart() = this@AIWindow.onRequestStart(sessionId, preset)

        override fun onProgress(progress: Float) = this@AIWindow.onProgress(sessionId, progress)

        override fun onError(error: Exception) = this@AIWindow.onError(sessionId, preset, error)

        override fun onMetadata(usageId: String) {
            // The usage session is started only for the current generation, so a stale stream
            // cannot replace the usage id.
            if (sessionId == activeSessionId) usageFeedbackManager.startSession(usageId)
        }

        override fun onContent(index: Int, text: String) {
            // Content and completion events are moved into the service's lifecycleScope before
            // touching views, carrying the session id so the handlers can ignore old streams.
            service.lifecycleScope.launch { this@AIWindow.onContent(sessionId, index, text) }
        }

        override fun onResponseComplete(index: Int, text: String) {
            service.lifecycleScope.launch { onResponseCompleteDispatch(sessionId, index, text) }
        }

        override fun onAllComplete(responses: List<String>) {
            service.lifecycleScope.launch { this@AIWindow.onAllComplete(sessionId, responses) }
        }
    }

    fun hasActiveUsageSession(): Boolean {
        // True only once onCreateView has made the manager and a usage id has been set for the
        // current generation.
        return ::usageFeedbackManager.isInitialized && usageFeedbackManager.currentUsageId != null
    }

    fun hasResultsReady(): Boolean {
        val resultManager = aiResultManager ?: return false
        val state = resultManager.currentState
        // Needs both a finished state and results: RESULTS_READY with 0 results gives false, and
        // GENERATING with results also gives false.
        return (state == UIState.RESULTS_READY || state == UIState.RESULT_SELECTED) &&
            resultManager.results.size > 0
    }

    fun insertTextToInputField(text: String): Boolean {
        try {
            // Blank text is refused with a message and false, before the input connection is even
            // checked.
            if (text.isBlank()) {
                Timber.w("[AIWindow] Attempted to insert empty text")
                showKeyboardMessage("文案为空", KeyboardMessageType.ERROR)
                return false
            }
            if (service.currentInputConnection == null) {
                Timber.w("[AIWindow] Input connection is not available")
                showKeyboardMessage("输入连接不可用", KeyboardMessageType.ERROR)
                return false
            }
            // Committed through the service rather than the connection directly; true means it
            // returned without throwing.
            service.commitText(text, -1)
            Timber.d("[AIWindow] Text inserted successfully: ${text.take(50)}...")
            return true
        } catch (e: Exception) {
            Timber.e(e, "[AIWindow] Failed to insert text")
            showKeyboardMessage("插入失败: ${e.message}", KeyboardMessageType.ERROR)
            return false
        }
    }

    /**
     * Collapsing records an exit, hides the content, shrinks the panel and starts watching for
     * screenshots; expanding reverses each step. Both paths end by refreshing the button icon.
     */
    fun toggleCollapseState() {
        val oldState = isCollapsed
        isCollapsed = !oldState
        Timber.d("[AIWindow] toggleCollapseState: oldState=$oldState, newState=$isCollapsed")
        if (isCollapsed) {
            // Recorded before the content is hidden, and only when a session with finished results
            // exists.
            trackExitAction("exit_ai_panel")
        }
        if (isCollapsed) {
            Timber.d("[AIWindow] Collapsing: hiding content")
            contentView.visibility = View.GONE
            // The collapsed panel is 24dp tall, e.g. 72 px at density 3.
            containerView.layoutParams.height = (24 * context.resources.displayMetrics.density).toInt()
            containerView.layoutParams = containerView.layoutParams
            Timber.d("[AIWindow] Requesting height collapse")
            windowManager.requestHeightChange(true)
            onTitleModeChanged?.invoke(true)
            // Watch for new screenshots while collapsed; a repeated start keeps the first baseline.
            if (checkAndRequestPermissions()) {
                screenshotMonitor.startMonitoring(false)
            }
        } else {
            Timber.d("[AIWindow] Expanding: showing content, contentView.visibility will be set to VISIBLE")
            contentView.visibility = View.VISIBLE
            Timber.d("[AIWindow] contentView.visibility is now: ${contentView.visibility}")
            containerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            containerView.layoutParams = containerView.layoutParams
            Timber.d("[AIWindow] Requesting height expand, calling windowManager.requestHeightChange(false)")
            windowManager.requestHeightChange(false)
            Timber.d("[AIWindow] windowManager.requestHeightChange(false) called")
            onTitleModeChanged?.invoke(false)
            // Stopped on expand, and the remembered screenshot name is dropped so an expanded
            // panel holds no pending screenshot.
            screenshotMonitor.stopMonitoring()
            if (latestScreenshotName != null) {
                latestScreenshotName = null
            }
        }
        updateCollapseButton()
        Timber.d("[AIWindow] toggleCollapseState completed")
    }

    /**
     * Sets the icon and its description from isCollapsed, then repeats the theme styling and 29dp
     * size from onCreateBarExtension so the button keeps them after an icon change.
     */
    fun updateCollapseButton() {
        val button = collapseButton ?: return
        if (isCollapsed) {
            button.setIcon(R.drawable.ic_baseline_expand_less_24)
            button.contentDescription = button.context.getString(R.string.ai_expand_panel)
        } else {
            button.setIcon(R.drawable.keyboard_screenshot)
            button.contentDescription = button.context.getString(R.string.ai_collapse_panel)
        }
        button.setBackgroundResource(R.drawable.ai_button_background_selector)
        button.isActivated = theme.isDark
        val iconColor = if (theme.isDark) Color.WHITE else Color.parseColor("#1A1B1D")
        button.image.imageTintList = ColorStateList.valueOf(iconColor)
        button.layoutParams?.let { params ->
            params.width = (29 * button.context.resources.displayMetrics.density).toInt()
            params.height = (29 * button.context.resources.displayMetrics.density).toInt()
            button.layoutParams = params
        }
    }

    /**
     * Track the given action and end the current usage session
     */
    fun trackAndResetUsage(action: String) {
        // Does nothing without a usage session, and skips tracking when the usage has no response
        // timestamp yet.
        if (!hasActiveUsageSession()) return
        val manager = usageFeedbackManager
        val usageId = manager.currentUsageId
        val responseTimestamp = manager.responseTimestamp
        if (usageId != null && responseTimestamp != null) {
            // The pending feedback timer is cancelled so it cannot report for this usage after the
            // action is sent.
            manager.feedbackTimerJob?.cancel()
            manager.feedbackTimerJob = null
            Timber.d("📊 cleanupAndTrack: usageId=$usageId action=$action hasTracked=${manager.hasTrackedAction}")
            // hasTrackedAction is cleared both before and after the call, so the action is
            // recorded and the next usage starts clean.
            manager.hasTrackedAction = false
            val trackedUsageId = manager.currentUsageId
            manager.trackUserAction(action)
            // Clearing the id makes hasActiveUsageSession false until a new generation sets one.
            manager.currentUsageId = null
            manager.responseTimestamp = null
            manager.hasTrackedAction = false
            Timber.d("✅ cleanupAndTrack 完成: usageId=$trackedUsageId action=$action")
            return
        }
        Timber.d("📊 cleanupAndTrack: 无活跃 usage，跳过 action=$action")
    }

    /**
     * Track an exit action only when a session with results exists
     */
    fun trackExitAction(action: String) {
        // Both a usage session and finished results are required; an exit before results arrive is
        // not recorded.
        if (!hasActiveUsageSession() || !hasResultsReady()) return
        usageFeedbackManager.trackUserAction(action)
    }

    /**
     * Open presets activity with presets tab using Intent
     */
    fun openPresetsActivity() {
        // FLAG_ACTIVITY_NEW_TASK is required because the context is the input method service;
        // CLEAR_TOP reuses an existing HomeActivity and closes what is above it in that task.
        try {
            val intent = Intent().apply {
                setClass(context, HomeActivity::class.java)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                // Pass a flag to indicate which tab should be shown
                putExtra("default_tab", "presets")
            }

            context.startActivity(intent)

            Timber.d("[AIWindow] Successfully opened HomeActivity with presets tab")
        } catch (e: Exception) {
            Timber.e(e, "[AIWindow] Failed to open presets activity")
            // Failure to start the activity is shown as a keyboard message instead of being
            // thrown.
            showKeyboardMessage("无法打开预设页面", KeyboardMessageType.ERROR)
        }
    }

    /**
     * Show error message
     */
    fun showError(message: String) {
        // Shown as an ERROR message with that type's default duration and the message prefixed.
        showKeyboardMessage("错误: $message", KeyboardMessageType.ERROR)
    }

    /**
     * Clear current text, falling back to a simpler method if the primary one fails
     */
    fun clearCurrentText(): Boolean {
        // Returns false only without an input connection or when the fallback also fails; a
        // throwing primary method counts as a failure and goes to the fallback.
        val ic = service.currentInputConnection
        if (ic == null) {
            Timber.w("Input connection is null")
            return false
        }

        val clearingManager = textClearingManager

        // First try our custom text clearing method
        var success = false
        try {
            success = clearingManager.deleteSelectionOrAIText(ic)
        } catch (e: Exception) {
            Timber.e(e, "Error clearing text for regeneration")
        }

        // If our method failed, try fallback method
        if (!success) {
            Timber.w("Primary text clearing failed, using fallback method")
            return textClearingManager.clearTextFallback(ic)
        }
        return true
    }

    /**
     * Get selected preset data directly from YouYouAIKeyboardHelper
     */
    fun getSelectedPresets(): List<PresetData> {
        // A new helper is made on each call; any exception gives an empty list, so the preset view
        // shows no presets instead of failing.
        try {
            Timber.d("[AIWindow] getSelectedPresets: Creating YouYouAIKeyboardHelper")
            val youYouAIKeyboardHelper = YouYouAIKeyboardHelper(context)

            Timber.d("[AIWindow] getSelectedPresets: Calling helper.getSelectedPresets()")
            val selected = youYouAIKeyboardHelper.getSelectedPresets()
            Timber.d("[AIWindow] getSelectedPresets: Got ${selected.size} presets from helper")
            return selected
        } catch (e: Exception) {
            Timber.e(e, "Failed to get selected presets")
            return emptyList()
        }
    }
}
