/*
 * Square thumbnail for a photo slot. It shows a placeholder until a drawable or bitmap is set, and
 * draws a selection ring and a centered count badge over the image. Touch handling splits a press
 * into a tap or a long press: ACTION_DOWN schedules longPressRunnable, and ACTION_UP cancels it
 * and calls performClick only when the press was shorter than the threshold. performClick either
 * clears the selection and reports false through onPhotoSelectionChanged, or hands the tap to
 * onPhotoClickListener when nothing is selected. setTheme recolors the paints and the oval
 * background, and onDraw reads selectionCount and selectionLimit on every pass.
 */
package com.cyderel.youyouai.input.ai

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.InputFeedbacks

import timber.log.Timber

class PhotoThumbnailView(context: ContextThemeWrapper) : ImageView(context, null, 0) {

    /**
     * Private selection flag, drawn as the ring in onDraw and tested in performClick;
     * setPhotoSelected changes it and redraws only when the value actually changes.
     */
    private var isSelected = false
    var onPhotoClickListener: (() -> Unit)? = null
    var onPhotoSelectionChanged: ((Boolean) -> Unit)? = null
    var onPhotoLongClickListener: (() -> Unit)? = null
    /**
     * Number drawn in the badge; a value of 0 or less hides the badge, and the drawn value is
     * capped at selectionLimit, so a count of 5 with a limit of 3 shows "3". Setting either field
     * does not trigger a redraw by itself.
     */
    var selectionCount: Int = 0
    var selectionLimit: Int = 1

    private val baseBorderPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * context.resources.displayMetrics.density
        color = context.getColor(R.color.ai_toolbar_thumbnail_border)
        isAntiAlias = true
    }

    private val selectedBorderPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f * context.resources.displayMetrics.density
        isAntiAlias = true
        color = context.getColor(R.color.ai_toolbar_thumbnail_border_highlight)
    }
    private val selectedBorderRect = RectF()

    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = context.getColor(R.color.ai_toolbar_thumbnail_border_highlight)
    }
    private val badgeTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 10f * context.resources.displayMetrics.density
    }

    // 长按检测相关
    private var longPressStartTime: Long = 0
    private val longPressTimeout = 500L // 500ms 长按阈值
    /**
     * Runs on the view's handler after longPressTimeout unless ACTION_UP or ACTION_CANCEL removed
     * it first.
     */
    private val longPressRunnable = Runnable {
        // 长按超过阈值，触发长按回调
        onPhotoLongClickListener?.invoke()
    }

    init {
        // 设置默认属性
        scaleType = ScaleType.CENTER_INSIDE
        
        // 设置占位图
        setImageResource(R.drawable.keyboard_screenshot_placeholder)
        
        // 设置背景和圆角
        clipToOutline = true
        outlineProvider = object : android.view.ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline is recomputed from the current size each time it is requested, so
                // the 5 dp rounded clip follows resizes.
                val cornerRadius = 5f * context.resources.displayMetrics.density
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        
        // 清除滤镜
        colorFilter = null
    }

    fun setPhoto(drawable: Drawable?) {
        if (drawable != null) {
            setImageDrawable(drawable)
            // Real photos fill the square and are cropped, while the placeholder keeps
            // CENTER_INSIDE so it is shown whole.
            scaleType = ScaleType.CENTER_CROP
        } else {
            setImageResource(R.drawable.keyboard_screenshot_placeholder)
            scaleType = ScaleType.CENTER_INSIDE
        }
    }

    fun setPhotoSelected(selected: Boolean) {
        if (isSelected != selected) {
            isSelected = selected
            invalidate() // 触发重绘以更新边框
        }
    }

    fun setPhoto(bitmap: android.graphics.Bitmap?) {
        if (bitmap != null) {
            setImageBitmap(bitmap)
            scaleType = ScaleType.CENTER_CROP
        } else {
            setImageResource(R.drawable.keyboard_screenshot_placeholder)
            scaleType = ScaleType.CENTER_INSIDE
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        
        // Half the shorter side, so on this square view the rounded rect becomes a circle: a 48 px
        // view gives a radius of 24.
        val cornerRadius = minOf(width, height).toFloat() / 2f // Circle radius
        
        // 绘制边框
        if (width != 0 && height != 0) {
            if (isSelected) {
                // Inset by half the stroke width so the whole stroke stays inside the bounds; a 6
                // px stroke is inset 3 px on each side.
                selectedBorderRect.set(
                    selectedBorderPaint.strokeWidth / 2f,
                    selectedBorderPaint.strokeWidth / 2f,
                    width - selectedBorderPaint.strokeWidth / 2f,
                    height - selectedBorderPaint.strokeWidth / 2f
                )
                canvas.drawRoundRect(selectedBorderRect, cornerRadius, cornerRadius, selectedBorderPaint)
            }
            if (selectionCount > 0) {
                val badgeRadius = context.resources.displayMetrics.density * 10f
                val badgeCenterX = width / 2f
                val badgeCenterY = height / 2f
                canvas.drawCircle(badgeCenterX, badgeCenterY, badgeRadius, badgePaint)

                val displayCount = selectionCount.coerceAtMost(selectionLimit).toString()
                val textBounds = android.graphics.Rect()
                badgeTextPaint.getTextBounds(displayCount, 0, displayCount.length, textBounds)
                // drawText takes a baseline, so adding half the glyph bounds height shifts the
                // digits down to sit roughly centered on the badge circle.
                val textY = badgeCenterY + textBounds.height() / 2f
                canvas.drawText(displayCount, badgeCenterX, textY, badgeTextPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 强制使用统一的尺寸
        val desiredSize = MeasureSpec.getSize(heightMeasureSpec)
        val widthSpec = MeasureSpec.makeMeasureSpec(desiredSize, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(desiredSize, MeasureSpec.EXACTLY)
        super.onMeasure(widthSpec, heightSpec)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录按下时间并启动长按检测
                longPressStartTime = System.currentTimeMillis()
                // Returning true claims the gesture so UP and CANCEL reach this view; other
                // actions, such as MOVE, fall through to ImageView.
                postDelayed(longPressRunnable, longPressTimeout)
                return true
            }
            MotionEvent.ACTION_UP -> {
                // 移除长按检测回调
                removeCallbacks(longPressRunnable)

                val pressDuration = System.currentTimeMillis() - longPressStartTime
                // If the long-press runnable already fired, the duration is at least the
                // threshold, so a held press does not also count as a tap.
                if (pressDuration < longPressTimeout) {
                    performClick()
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                // 移除长按检测回调
                removeCallbacks(longPressRunnable)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        super.performClick()
        InputFeedbacks.hapticFeedback(this)

        if (isSelected) {
            // 已选中状态：点击取消选择
            Timber.d("PhotoThumbnailView clicked - deselecting photo")
            setPhotoSelected(false)
            onPhotoSelectionChanged?.invoke(false)
        } else {
            // 未选中状态：打开相册
            Timber.d("PhotoThumbnailView clicked - opening photo gallery")
            // An unselected thumbnail does not select itself here; it only passes the tap on to
            // the listener.
            onPhotoClickListener?.invoke()
        }

        return true
    }

    fun setTheme(theme: com.cyderel.youyouai.data.theme.Theme) {
        // 根据主题更新 UI
        selectedBorderPaint.color = theme.accentKeyBackgroundColor

        // 根据亮度动态调整组件背景和边框
        if (theme.isDark) {
            // Dark and light themes each get a fixed border color and a new oval background, while
            // the theme's accent color is shared by the ring and the badge.
            baseBorderPaint.color = Color.parseColor("#1FFFFFFF")
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#1AFFFFFF"))
            }
        } else {
            baseBorderPaint.color = Color.parseColor("#FFD4A3")
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#FFF8F0"))
            }
        }
        
        badgePaint.color = theme.accentKeyBackgroundColor
        invalidate()
    }

}
