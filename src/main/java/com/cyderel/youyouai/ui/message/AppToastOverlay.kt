/*
 * Shows one toast bubble at the top of an activity, below the system bars, and fades it in and out
 * on the main thread. While attached, the overlay is registered in AppToastCenter.hosts, and
 * messages arrive through showMessage. A message that is already pending when the overlay is
 * attached is shown right after attach. hideRunnable is the shared state. Each show replaces it,
 * and each hide or detach removes it, so at most one timed hide is posted at a time.
 */
package com.cyderel.youyouai.ui.message

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Verstecktes [FrameLayout] über der gesamten Activity, hält die Toast-Animation und
 * registriert sich beim [AppToastCenter]-Singleton.
 *
 * 字体颜色固定为白色，背景固定为纯黑 + 90% 不透明度，
 * 与用户在系统主题中选择的 Light/Dark 模式无关。
 */
internal class AppToastOverlay(
    activity: Activity,
) : FrameLayout(activity, null, 0), AppToastHost {

  /**
   * SupervisorJob keeps one failed child from cancelling the others. Main.immediate runs launched
   * code at once when the caller is already on the main thread.
   */
  val scope: CoroutineScope =
      CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

  private val container: LinearLayout
  private val messageView: TextView
  /**
   * The auto-hide callback that is currently posted. It is kept so removeCallbacks can cancel it,
   * and it is null when no hide is scheduled.
   */
  private var hideRunnable: Runnable? = null

  init {
    isClickable = false
    isFocusable = false
    clipToPadding = false

    // Sets the overlay's own top margin to the system bar inset plus 12dp. For example, a 72 px
    // inset at density 3 gives 72 + 36 = 108 px. If the parent's params are not FrameLayout
    // params, the cast yields null and the margin is left unchanged.
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
      val sb = insets.getInsets(WindowInsetsCompat.Type.systemBars())
      (layoutParams as? LayoutParams)?.topMargin =
          sb.top + (12 * resources.displayMetrics.density).toInt()
      // Without a new layout pass, the changed margin would not take effect.
      requestLayout()
      // Consuming the insets keeps them from being dispatched to the child views.
      WindowInsetsCompat.CONSUMED
    }

    container = LinearLayout(activity).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER_VERTICAL
      layoutParams =
          LayoutParams(
                  LayoutParams.MATCH_PARENT,
                  LayoutParams.WRAP_CONTENT,
                  Gravity.TOP or Gravity.CENTER_HORIZONTAL,
              )
              .apply {
                // The dp values are converted to pixels and truncated by toInt.
                topMargin = (12 * context.resources.displayMetrics.density).toInt()
                marginStart = (16 * context.resources.displayMetrics.density).toInt()
                marginEnd = (16 * context.resources.displayMetrics.density).toInt()
              }
      background =
          GradientDrawable().apply {
            cornerRadius = (999 * context.resources.displayMetrics.density).toInt().toFloat()
            setColor(DEFAULT_BG_COLOR)
          }
      setPadding(
          (16 * context.resources.displayMetrics.density).toInt(),
          (10 * context.resources.displayMetrics.density).toInt(),
          (16 * context.resources.displayMetrics.density).toInt(),
          (10 * context.resources.displayMetrics.density).toInt(),
      )
      // This is the hidden starting state. showMessage checks both alpha and visibility to decide
      // whether to fade in.
      alpha = 0f
      visibility = INVISIBLE
    }

    messageView = TextView(activity).apply {
      layoutParams = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT,
      )
      setTextColor(Color.WHITE)
      textSize = 14f
      maxLines = 4
      // 文本居中。
      gravity = Gravity.CENTER
      textAlignment = View.TEXT_ALIGNMENT_CENTER
    }
    container.addView(messageView)

    addView(container)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The overlay stays registered until onDetachedFromWindow removes it.
    AppToastCenter.hosts.add(this)
    AppToastCenter.pendingMessage?.let { msg ->
      // 挂载前已有待显示的消息：挂载后立即显示。
      scope.launch(Dispatchers.Main.immediate) {
        showMessage(msg)
      }
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Keeps a timed hide from running on a detached view.
    hideRunnable?.let { removeCallbacks(it) }
    AppToastCenter.hosts.remove(this)
    scope.launch(Dispatchers.Main.immediate) {
      // An immediate hide skips the fade and resets alpha to 0, so the next show fades in again.
      hideWithAnimation(immediately = true)
    }
  }

  /** 显示新消息：取消上一条的定时收起，刷新文本并在隐藏时播放出现动画。 */
  internal fun showMessage(message: AppToastMessage) {
    messageView.text = message.text
    hideRunnable?.let { removeCallbacks(it) }
    // A running fade is stopped so its end action cannot hide the new message.
    container.animate().cancel()
    // When a toast is already fully showing, only the text changes and there is no new fade-in.
    if (container.visibility != VISIBLE || container.alpha < 1f) {
      container.visibility = VISIBLE
      container.animate().alpha(1f).setDuration(150).start()
    }
    // With durationMs = 2000, the fade-out starts 2 s after the most recent showMessage, because
    // every earlier timer was removed above.
    hideRunnable = Runnable { hideWithAnimation(immediately = false) }
    postDelayed(hideRunnable!!, message.durationMs)
  }

  private fun hideWithAnimation(immediately: Boolean) {
    hideRunnable?.let { removeCallbacks(it) }
    hideRunnable = null
    // A container that is already invisible is left as it is.
    if (container.visibility == VISIBLE) {
      if (immediately) {
        container.visibility = INVISIBLE
        container.alpha = 0f
      } else {
        // The view becomes INVISIBLE only after the fade finishes, so it stays visible while alpha
        // drops to 0.
        container.animate().alpha(0f).setDuration(150).withEndAction {
          container.visibility = INVISIBLE
        }.start()
      }
    }
  }

  companion object {
    /** 默认黑色纯色，约 90% 不透明度。 */
    private val DEFAULT_BG_COLOR = android.graphics.Color.parseColor("#E6000000")
  }
}
