/*
 * Shows an overlay with a cancel/title/confirm bar above a horizontal strip of photo thumbnails,
 * and tracks which photo URIs are selected, up to selectionLimit. The host passes PhotoItems to
 * setPhotos, which rebuilds the strip (or an empty-state panel with a screenshot button) and then
 * calls applyInitialSelection to seed the selection from pendingInitialSelection. A tap on a
 * thumbnail goes to toggleSelection, which edits the ordered selectedUris list; updateSelectionUi
 * then redraws the badges and title and reports the first selected item. selectedUris, photoItems
 * and three view lists indexed by photo position are the shared state, so pendingInitialSelection
 * should be set before setPhotos.
 */
package com.cyderel.youyouai.input.ai

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.theme.Theme
import com.cyderel.youyouai.input.KeyboardSafeAreaCalculator.SafeArea
import kotlin.math.roundToInt
import splitties.views.dsl.core.textView
import timber.log.Timber

/**
 * 照片选择浮窗：操作栏 + 横向照片预览条。
 */
class PhotoGalleryOverlay(
    context: ContextThemeWrapper,
    private val theme: Theme,
    area: SafeArea,
    private val selectionLimit: Int
) {
    private val context: Context = context

    /**
     * Selected URIs in the order they were chosen; the first entry is the one passed to
     * onThumbnailUpdate, and both toggleSelection and applyInitialSelection stop adding once the
     * size reaches selectionLimit.
     */
    private val selectedUris = mutableListOf<String>()
    private var photoItems: List<PhotoItem> = emptyList()

    /**
     * These three lists are cleared and refilled together in setPhotos, so index i in each one
     * matches photoItems[i]; toggleSelection and updateSelectionUi depend on that alignment.
     */
    private val photoContainers = mutableListOf<FrameLayout>() // 容器
    private val photoViews = mutableListOf<ImageView>()
    private val selectionBadges = mutableListOf<ImageView>()

    /**
     * Height-to-width ratio used by updatePhotoContainerSizes: width = height / 1.2, so a 120 px
     * tall container gets 100 px of width.
     */
    private val containerAspectRatio = 1.2f
    /**
     * Total vertical gap around each thumbnail, split half above and half below; at density 2.0
     * this is 32 px, so 16 px on each side.
     */
    private val verticalInsetPx = (16 * context.resources.displayMetrics.density).toInt()

    /**
     * URIs to preselect. Only applyInitialSelection reads it; it drops URIs that are not in the
     * current photos and stops adding once selectionLimit is reached.
     */
    var pendingInitialSelection: List<String> = emptyList()

    var onScreenshotRequested: (() -> Unit)? = null
    var onSelectionChanged: ((List<PhotoItem>) -> Unit)? = null
    var onSelectionConfirmed: ((List<PhotoItem>) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    var onThumbnailUpdate: ((PhotoItem) -> Unit)? = null
    var onSelectionLimitExceeded: (() -> Unit)? = null

    /**
     * Converts dp to px by truncating; 5.dp at density 2.75 is 13.75, which becomes 13.
     */
    private val Int.dp: Int
        get() = (this * context.resources.displayMetrics.density).toInt()

    /**
     * The row that holds one FrameLayout per photo; centered so that a few photos sit in the
     * middle of the strip.
     */
    private val photosContainer: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        setPadding(8.dp, 8.dp, 8.dp, 8.dp)
    }

    /**
     * Holds photosContainer as its only child; setPhotos re-adds it if a different child has taken
     * its place.
     */
    private val scrollView = HorizontalScrollView(context).apply {
        isHorizontalScrollBarEnabled = false
        addView(photosContainer, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    private lateinit var cancelButton: TextView
    private lateinit var confirmButton: TextView
    private var titleTextView: TextView? = null

    /**
     * The bottom padding reserves the system inset plus the user padding from SafeArea. The
     * control bar fills the top 40 dp, and the scroll view starts below it through a matching 40
     * dp top margin.
     */
    private val root: FrameLayout = FrameLayout(context).apply {
        id = View.NO_ID
        setBackgroundColor(
            if (theme.isDark) Color.BLACK else Color.WHITE
        )
        setPadding(0, 0, 0, area.systemBottomInset + area.userBottomPaddingPx)

        val controlBar = FrameLayout(context).apply {
            id = View.NO_ID

            // The TextView is created here without a parent and is attached by the addView that
            // follows its layout params.
            cancelButton = textView {
                text = "取消"
                textSize = 16f
                setTextColor(
                    if (theme.isDark) Color.WHITE else Color.BLACK
                )
                isClickable = true
                isFocusable = true
                setPadding(12.dp, 8.dp, 12.dp, 8.dp)
                gravity = Gravity.CENTER
            }
            val cancelParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                marginStart = 5.dp
            }
            addView(cancelButton, cancelParams)

            titleTextView = textView {
                text = "请选择照片"
                textSize = 16f
                setTextColor(
                    if (theme.isDark) Color.WHITE else Color.BLACK
                )
            }
            val titleParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            addView(titleTextView, titleParams)

            confirmButton = textView {
                text = "确认"
                textSize = 16f
                setTextColor(
                    if (theme.isDark) Color.WHITE else Color.BLACK
                )
                isClickable = true
                isFocusable = true
                setPadding(12.dp, 8.dp, 12.dp, 8.dp)
                gravity = Gravity.CENTER
            }
            val confirmParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                marginEnd = 5.dp
            }
            addView(confirmButton, confirmParams)
        }
        // The fixed 40 dp height must match the scroll view's topMargin and the empty panel's
        // topMargin, or they would overlap.
        val controlBarParams = FrameLayout.LayoutParams(MATCH_PARENT, 40.dp).apply {
            gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
        }
        addView(controlBar, controlBarParams)

        val scrollParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
            topMargin = 40.dp
        }
        addView(scrollView, scrollParams)
    }

    val view: View
        get() = root

    /**
     * bitmap may be null, in which case the strip shows a fallback drawable instead.
     */
    data class PhotoItem(val uri: String, val bitmap: Bitmap?, val name: String)

    init {
        /**
         * The click listeners are set inside a posted runnable rather than directly during
         * construction.
         */
        root.post {
            cancelButton.setOnClickListener {
                Timber.d("PhotoGalleryOverlay cancel clicked")
                onDismiss?.invoke()
            }
            confirmButton.setOnClickListener {
                // Maps the selected URIs back to PhotoItems in selection order; mapNotNull drops
                // any URI that is no longer in photoItems.
                val selectedItems = selectedUris.mapNotNull { uri ->
                    photoItems.find { it.uri == uri }
                }
                Timber.d("PhotoGalleryOverlay confirm clicked, selectedCount=${selectedItems.size}")
                // Confirming with nothing selected still dismisses the overlay but skips
                // onSelectionConfirmed.
                if (selectedItems.isNotEmpty()) {
                    onSelectionConfirmed?.invoke(selectedItems)
                }
                onDismiss?.invoke()
            }
        }
    }


    /**
     * With no photos, only the UI is refreshed: selectedUris keeps its old entries and no callback
     * fires. Otherwise the selection is rebuilt from pending. Example: pending [a, x, b, c],
     * photos a/b/c, limit 2 → a is kept, x is skipped because it is absent, b is kept, c is
     * skipped because the size is already 2.
     */
    fun applyInitialSelection() {
        if (photoItems.isEmpty()) {
            updateSelectionUi()
            return
        }

        selectedUris.clear()
        pendingInitialSelection.forEach { uri ->
            if (selectedUris.size >= selectionLimit) return@forEach
            if (photoItems.any { it.uri == uri }) {
                selectedUris.add(uri)
            }
        }
        updateSelectionUi()
        notifySelectionChanged()
    }

    /**
     * Resolves selectedUris to PhotoItems, reports the full list, and then passes the first item
     * to onThumbnailUpdate when at least one is selected.
     */
    private fun notifySelectionChanged() {
        val items = selectedUris.mapNotNull { uri ->
            photoItems.find { it.uri == uri }
        }
        onSelectionChanged?.invoke(items)
        if (items.isNotEmpty()) {
            val item = items.first()
            onThumbnailUpdate?.invoke(item)
        }
    }

    /**
     * Replaces the photo set. All per-photo views and lists are cleared first so that indexes
     * restart at 0; selectedUris is not cleared here but is rebuilt by applyInitialSelection when
     * photos is non-empty.
     */
    fun setPhotos(photos: List<PhotoItem>) {
        photoItems = photos
        photosContainer.removeAllViews()
        photoContainers.clear()
        photoViews.clear()
        selectionBadges.clear()

        // 清理可能存在的空状态视图
        root.findViewWithTag<FrameLayout>("emptyState")?.let { root.removeView(it) }

        // An empty list hides the strip and adds a tagged panel instead; the tag is what lets the
        // next setPhotos call find and remove that panel.
        if (photos.isEmpty()) {
            scrollView.visibility = View.GONE

            // 空状态：占位图 + 提示文字 + 截图按钮
            val bg = FrameLayout(context).apply {
                // The 40 dp top margin keeps the empty panel below the control bar.
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { topMargin = 40.dp }
                setBackgroundColor(Color.TRANSPARENT)
            }

            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { gravity = Gravity.CENTER }
                setPadding(16.dp, 40.dp, 16.dp, 40.dp)
            }

            val icon = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(90.dp, 90.dp)
                setImageResource(R.drawable.photo_gallery_placeholder)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }

            val spacerTop = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 12.dp)
            }

            val title = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                text = "暂无图片，快去截图吧"
                textSize = 14f
                setTextColor(if (theme.isDark) Color.WHITE else Color.parseColor("#1A1B1D"))
                gravity = Gravity.CENTER
            }

            // 提示文字与去截图按钮之间的间距
            val spacerBeforeButton = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 24.dp)
            }

            val actionButton = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                text = "去截图"
                textSize = 13f
                setTextColor(if (theme.isDark) Color.BLACK else Color.WHITE)
                gravity = Gravity.CENTER
                setPadding(16.dp, 4.dp, 16.dp, 4.dp)

                val drawable = android.graphics.drawable.GradientDrawable().apply {
                    setColor(if (theme.isDark) Color.WHITE else Color.BLACK)
                    cornerRadius = 12.dp.toFloat()
                    shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                }
                background = drawable

                // Fires the screenshot request first and then dismisses the overlay.
                setOnClickListener {
                    onScreenshotRequested?.invoke()
                    onDismiss?.invoke()
                }
            }

            content.addView(icon)
            content.addView(spacerTop)
            content.addView(title)
            content.addView(spacerBeforeButton)
            content.addView(actionButton)

            bg.addView(content)
            // This tag must match the string that setPhotos searches for when it clears an old
            // empty state.
            bg.tag = "emptyState"
            root.addView(bg)
            // With no photos, this call only refreshes the title and badges.
            applyInitialSelection()
            return
        }

        scrollView.visibility = View.VISIBLE
        // A HorizontalScrollView accepts only one child, so any other child is removed before
        // photosContainer is re-added.
        if (scrollView.childCount > 0 && scrollView.getChildAt(0) !== photosContainer) {
            scrollView.removeAllViews()
            scrollView.addView(photosContainer, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }

        // The captured index ties each container's click to photoItems[index] and to the same slot
        // in the view lists.
        photos.forEachIndexed { index, item ->
            // Container for image + selection badge
            val container = FrameLayout(context).apply {
                // The 100 dp width and full height are starting values; updatePhotoContainerSizes
                // replaces them once the scroll view has a measured height.
                val params = LinearLayout.LayoutParams(
                    (100 * resources.displayMetrics.density).toInt(),
                    MATCH_PARENT
                ).apply {
                    marginEnd = (8 * resources.displayMetrics.density).toInt()
                    // use vertical margins to create small visual gaps above and below
                    topMargin = verticalInsetPx / 2
                    bottomMargin = verticalInsetPx / 2
                }
                layoutParams = params
                val containerBg = android.graphics.drawable.GradientDrawable().apply {
                    cornerRadius = 8f * resources.displayMetrics.density
                    // 纯透明背景和透明描边
                    setColor(Color.TRANSPARENT)
                    setStroke(0, Color.TRANSPARENT)
                }
                background = containerBg
            }

            // optional tiny inner padding
            val image = ImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                    // A 3 dp inset on every side of the image inside its container.
                    setMargins((3f * resources.displayMetrics.density).toInt(), (3f * resources.displayMetrics.density).toInt(), (3f * resources.displayMetrics.density).toInt(), (3f * resources.displayMetrics.density).toInt())
                }
                scaleType = ImageView.ScaleType.CENTER_CROP
                // 圆角
                // 自定义 outline 并启用裁剪
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, 8 * view.resources.displayMetrics.density)
                    }
                }
                clipToOutline = true
                if (item.bitmap != null) setImageBitmap(item.bitmap) else setImageResource(R.drawable.ic_baseline_emoji_symbols_24)
            }
            container.addView(image)
            photoViews.add(image)

            // 选中圈
            val badge = ImageView(context).apply {
                // A 20 dp badge pinned 8 dp from the top-right corner; it is drawn over the image
                // because it is added after it.
                val size = (20 * resources.displayMetrics.density).toInt()
                layoutParams = FrameLayout.LayoutParams(
                    size,
                    size,
                    Gravity.END or Gravity.TOP
                ).apply {
                    marginEnd = (8 * resources.displayMetrics.density).toInt()
                    topMargin = (8 * resources.displayMetrics.density).toInt()
                }
                scaleType = ImageView.ScaleType.FIT_CENTER
                setImageResource(R.drawable.ic_photo_unselected)
                visibility = View.VISIBLE
            }
            container.addView(badge)
            selectionBadges.add(badge)
            container.setOnClickListener { toggleSelection(index) }
            photoContainers.add(container)
            photosContainer.addView(container)
        }

        // size containers after layout so scrollView height is available
        scrollView.post { updatePhotoContainerSizes() }

        applyInitialSelection()
    }

    /**
     * Tapping a selected photo removes it. Otherwise, with limit 1 the new photo replaces any
     * earlier choice; with a higher limit it is appended while below the limit. At the limit, e.g.
     * limit 3 with [a, b, c] and d tapped, onSelectionLimitExceeded fires and the method returns
     * before the UI refresh.
     */
    private fun toggleSelection(index: Int) {
        val item = photoItems.getOrNull(index) ?: return
        // This index is the position in selectedUris, shadowing the photo-position parameter used
        // above.
        val index = selectedUris.indexOf(item.uri)
        if (index >= 0) {
            selectedUris.removeAt(index)
        } else {
            // 单选逻辑
            if (selectionLimit == 1) {
                selectedUris.clear() // 如果允许单选，先清空列表
                selectedUris.add(item.uri)
            } else if (selectedUris.size < selectionLimit) {
                selectedUris.add(item.uri)
            } else {
                Timber.d("PhotoGalleryOverlay selection limit $selectionLimit reached")
                onSelectionLimitExceeded?.invoke()
                return
            }
        }
        // updateSelectionUi also reports the first selected item to onThumbnailUpdate before
        // onSelectionChanged runs.
        updateSelectionUi()
        
        // 触发选择变化
        val selectedItems = selectedUris.mapNotNull { uri ->
            photoItems.find { it.uri == uri }
        }
        onSelectionChanged?.invoke(selectedItems)
    }

    /**
     * Sizes every container from the scroll view's height. Example at density 2: height 300 px,
     * photosContainer padding 16 + 16 = 32, inset 32 → 300 − 32 − 32 = 236 px tall; 236 / 1.2 =
     * 196.67 → 197 px wide. Height and width each have a floor of 60 dp (120 px here).
     */
    private fun updatePhotoContainerSizes() {
        val scrollView = scrollView
        val availableHeight = scrollView.height - scrollView.paddingTop - scrollView.paddingBottom
        // if not measured yet, retry next layout pass
        if (availableHeight <= 0) {
            // Re-posts itself until the scroll view has been laid out with a positive height.
            scrollView.post { updatePhotoContainerSizes() }
            return
        }
        val photosPadding = photosContainer.paddingTop + photosContainer.paddingBottom
        // include a vertical inset so containers don't touch edges
        // subtract explicit inset and a small visual gap so containers have vertical breathing room
        var containerHeight = availableHeight - verticalInsetPx - photosPadding
        val minHeight = (60 * context.resources.displayMetrics.density).toInt()
        if (containerHeight < minHeight) containerHeight = minHeight

        val calculatedWidth = (containerHeight / containerAspectRatio).roundToInt()
        val minWidth = (60 * context.resources.displayMetrics.density).toInt()
        val containerWidth = if (calculatedWidth < minWidth) minWidth else calculatedWidth

        photoContainers.forEach { c ->
            (c.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                if (params.height != containerHeight || params.width != containerWidth) {
                    params.height = containerHeight
                    params.width = containerWidth
                    // ensure vertical margins exist so containers don't touch top/bottom
                    params.topMargin = verticalInsetPx / 2
                    params.bottomMargin = verticalInsetPx / 2
                    c.layoutParams = params
                }
            }
        }
    }

    /**
     * Redraws every container from selectedUris. Each badge switches between the selected and
     * unselected icons and stays visible, and the title shows the count; photos beyond photoItems
     * are skipped by getOrNull.
     */
    private fun updateSelectionUi() {
        photoContainers.forEachIndexed { i, container ->
            val item = photoItems.getOrNull(i) ?: return@forEachIndexed
            val selected = selectedUris.contains(item.uri)

            // Each call replaces the container background with a new rounded drawable.
            val containerBg = android.graphics.drawable.GradientDrawable().apply {
                cornerRadius = 8f * context.resources.displayMetrics.density
                // 选中时使用透明描边与透明背景（无边线无背景）
                if (selected) {
                    setColor(Color.TRANSPARENT)
                    setStroke(0, Color.TRANSPARENT)
                } else {
                    setColor(Color.TRANSPARENT)
                    setStroke(0, Color.TRANSPARENT)
                }
            }
            container.background = containerBg
            val badge = selectionBadges.getOrNull(i)
            badge?.let {
                if (selected) {
                    // 选中状态：显示选中徽章
                    it.setImageResource(R.drawable.ic_photo_selected)
                    it.visibility = View.VISIBLE
                } else {
                    it.setImageResource(R.drawable.ic_photo_unselected)
                    it.visibility = View.VISIBLE
                }
            }
        }
        // For example, two selected photos give "已选择 2 项"; an empty selection brings back the
        // default prompt.
        titleTextView?.text = if (selectedUris.isNotEmpty()) "已选择 ${selectedUris.size} 项" else "请选择照片"
        
        // 通知第一个被选中图片的缩略图
        if (selectedUris.isNotEmpty()) {
            // Reports the earliest-selected item, so adding more photos does not change which
            // thumbnail is sent.
            val selectedItem = selectedUris.firstOrNull()?.let { uri ->
                photoItems.find { it.uri == uri }
            }
            if (selectedItem != null) {
                onThumbnailUpdate?.invoke(selectedItem)
            }
        }
    }
}
