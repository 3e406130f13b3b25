/*
 * Shows one keyboard message at a time as a rounded pill near the top of the keyboard, recolored
 * by message type, fading in and then hiding itself after the message's duration. While attached
 * to a window, the view registers itself as a host with KeyboardMessageCenter, and it unregisters
 * on detach. showMessage and clearMessage run their work on the main thread through the scope.
 * They share the container's visibility and alpha, and the single pending hide task, with
 * hideWithAnimation. A new message cancels the running animation and the pending hide, so it
 * replaces the current message and restarts the timer.
 */
package com.cyderel.youyouai.input.message

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 键盘消息浮层：用于提示、警告、错误。
 *
 * 交互：
 * - 显示/隐藏带透明度渐隐动画
 * - 多条消息：新消息直接覆盖当前显示
 */
internal class KeyboardMessageOverlay(
    ctx: ContextThemeWrapper
) : FrameLayout(ctx), KeyboardMessageHost {

    /**
     * The SupervisorJob keeps one failed launch from cancelling the others, and Main.immediate
     * runs a launch at once when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val container = LinearLayout(ctx)
    private val iconView = ImageView(ctx)
    private val messageView = TextView(ctx)

    /**
     * Holds the only pending auto-hide task; each path that schedules a new one or hides the pill
     * first removes the old one, so only the latest can fire.
     */
    private var hideRunnable: Runnable? = null

    init {
        isClickable = false
        isFocusable = false
        clipToPadding = false
        // Sizes are given in dp and converted to pixels by truncation; for example, at density
        // 2.75, 8dp becomes 22px and 16dp becomes 44px.
        setPadding(
            0,
            (8f * resources.displayMetrics.density).toInt(),
            0,
            (16f * resources.displayMetrics.density).toInt()
        )

        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.CENTER_VERTICAL

        // 容器布局参数
        addView(container, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            topMargin = (4 * resources.displayMetrics.density).toInt()
        })

        // 容器样式（半透明背景圆角）
        container.background = GradientDrawable().apply {
            // The radius is rounded down to whole pixels before being stored as a float; for
            // example, at density 2.625, 47.25 becomes 47f.
            cornerRadius = (18f * resources.displayMetrics.density).toInt().toFloat()
            setColor(DEFAULT_BG_COLOR)
        }
        val padH = (16f * resources.displayMetrics.density).toInt()
        val padV = (10f * resources.displayMetrics.density).toInt()
        container.setPadding(padH, padV, (16f * resources.displayMetrics.density).toInt(), (10f * resources.displayMetrics.density).toInt())

        // The pill starts transparent and INVISIBLE, so the first showMessage fades it in from 0,
        // and hideWithAnimation returns early until it has been shown.
        container.alpha = 0f
        container.visibility = INVISIBLE

        // 图标
        iconView.layoutParams = LinearLayout.LayoutParams(
            (18f * resources.displayMetrics.density).toInt(),
            (18f * resources.displayMetrics.density).toInt()
        ).apply {
            rightMargin = (8f * resources.displayMetrics.density).toInt()
        }
        // The icon is tinted but kept GONE here and again in showMessage, so only the text takes
        // up space.
        iconView.visibility = GONE
        iconView.setColorFilter(DEFAULT_ACCENT_COLOR)

        // 文本
        messageView.layoutParams = ViewGroup.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        messageView.setTextColor(0xFFFFFFFF.toInt())
        messageView.textSize = 14f

        container.addView(iconView)
        container.addView(messageView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 注册为消息宿主
        registrationJob = scope.launch(Dispatchers.Main.immediate) {
            KeyboardMessageCenter.registerHost(this@KeyboardMessageOverlay)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideRunnable?.let { removeCallbacks(it) }
        // Because of Main.immediate, the registration usually finished during attach, and then
        // this cancel has no effect.
        registrationJob?.cancel()
        // unregister 不阻塞 detach
        scope.launch(Dispatchers.Main.immediate) {
            KeyboardMessageCenter.unregisterHost(this@KeyboardMessageOverlay)
        }
    }

    private var registrationJob: Job? = null

    override fun showMessage(message: KeyboardMessage) {
        scope.launch(Dispatchers.Main.immediate) {
            // 根据类型调整样式
            val (bgColor, iconTint) = when (message.type) {
                KeyboardMessageType.INFO -> DEFAULT_BG_COLOR to DEFAULT_ACCENT_COLOR
                KeyboardMessageType.WARNING -> Color.parseColor("#E6F7B733") to Color.parseColor("#FFE59A23")
                KeyboardMessageType.ERROR -> Color.parseColor("#E6F25353") to Color.parseColor("#FFFF6B6B")
            }

            (container.background as? GradientDrawable)?.setColor(bgColor)
            iconView.setColorFilter(iconTint)
            // 图标暂不展示
            iconView.visibility = GONE
            messageView.text = message.text

            // 取消之前的隐藏任务
            hideRunnable?.let { removeCallbacks(it) }

            // 显示动画
            container.animate().cancel()
            if (container.visibility != VISIBLE) {
                container.visibility = VISIBLE
            }
            // The fade-in starts from the current alpha; for example, a pill that is half faded at
            // 0.4 climbs back to 1 within 150 ms.
            container.animate()
                .alpha(1f)
                .setDuration(150L)
                .start()

            // 设置自动消失
            hideRunnable = Runnable { hideWithAnimation(false) }
            // Once durationMs has passed, the pill fades out, unless another message or a clear
            // removes this runnable first.
            postDelayed(hideRunnable!!, message.durationMs)
        }
    }

    override fun clearMessage() {
        scope.launch(Dispatchers.Main.immediate) {
            // 立即隐藏（取消动画）
            hideWithAnimation(true)
        }
    }

    /**
     * 带渐隐动画的隐藏
     * @param immediate 如果为 true，则立即隐藏
     */
    fun hideWithAnimation(immediate: Boolean) {
        hideRunnable?.let { removeCallbacks(it) }
        hideRunnable = null

        // Hiding an already hidden pill does nothing. A pill that is still fading out is still
        // VISIBLE, so an immediate hide applies to it as well.
        if (container.visibility != VISIBLE) return

        if (immediate) {
            container.visibility = INVISIBLE
            container.alpha = 0f
        } else {
            // Visibility changes to INVISIBLE only when the fade ends normally, which lets
            // showMessage interrupt the fade without the view disappearing.
            container.animate()
                .alpha(0f)
                .setDuration(150L)
                .withEndAction { container.visibility = INVISIBLE }
                .start()
        }
    }

    companion object {
        // 默认深色（近似黑色），透明度约 0.9
        private val DEFAULT_BG_COLOR = Color.parseColor("#E6000000")
        // 默认强调色（蓝色）
        private val DEFAULT_ACCENT_COLOR = Color.parseColor("#FF4D8BFF")
    }
}
