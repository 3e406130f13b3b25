/*
 * Card showing one result string and reporting taps on it. A tap anywhere on the card passes the
 * stored index to the result-click listener, and the send button passes the index together with
 * the text in currentResult. The text is set whole by setResult or updateContentText, or grown
 * piece by piece by processNextChunk, which drains chunkQueue into displayedSb every 100 ms. Both
 * whole-text setters empty the queue and reset displayedSb first. applyTheme stores the theme, and
 * setResult later reads it to pick the unselected background.
 */
package com.cyderel.youyouai.input.ai

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.InputFeedbacks

import timber.log.Timber

class ResultCardView(context: Context) : CardView(context, null) {

    /**
     * Index handed back through both listeners; only setResult changes it.
     */
    private var currentIndex: Int = 0
    /**
     * Text reported by the send button; setResult, updateContentText and processNextChunk each
     * overwrite it along with contentText, so it tracks the text last displayed.
     */
    internal var currentResult: String = ""
    private var onResultClickListener: ((Int) -> Unit)? = null
    private var onResultSentListener: ((Int, String) -> Unit)? = null
    private var currentTheme: com.cyderel.youyouai.data.theme.Theme? = null

    // 主布局
    private val cardLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        setPadding(
            (12 * context.resources.displayMetrics.density).toInt(),
            (10 * context.resources.displayMetrics.density).toInt(),
            (12 * context.resources.displayMetrics.density).toInt(),
            (10 * context.resources.displayMetrics.density).toInt()
        )
        gravity = Gravity.CENTER_VERTICAL
    }

    // 序号文本
    private val indexText = TextView(context).apply {
        textSize = 12f
        setTypeface(null, Typeface.BOLD)
        gravity = Gravity.CENTER
        background = context.getDrawable(R.drawable.circle_background)
        visibility = View.GONE
    }

    // 内容文本
    internal val contentText = TextView(context).apply {
        textSize = 13f
        maxLines = 4
        ellipsize = TextUtils.TruncateAt.END
        setLineSpacing((context.resources.displayMetrics.density * 4).toInt().toFloat(), 1f)
        
        // Zero width with weight 1 lets the text take the width left after the other children, so
        // long results wrap and then ellipsize after four lines.
        val layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        ).apply {
            marginStart = (8 * context.resources.displayMetrics.density).toInt()
        }
        this.layoutParams = layoutParams
    }

    // 选中对勾
    private val checkIcon = ImageView(context).apply {
        setImageResource(R.drawable.ic_check_circle_filled)
        visibility = View.GONE
        setColorFilter(context.getColor(R.color.youyou_primary))
        
        val layoutParams = LinearLayout.LayoutParams(
            (20 * context.resources.displayMetrics.density).toInt(),
            (20 * context.resources.displayMetrics.density).toInt()
        ).apply {
            marginStart = (6 * context.resources.displayMetrics.density).toInt()
        }
        this.layoutParams = layoutParams
    }

    // 发送按钮
    private val sendButton = TextView(context).apply {
        text = "发送"
        textSize = 12f
        setTypeface(null, Typeface.BOLD)
        gravity = Gravity.CENTER
        setTextColor(context.getColor(android.R.color.white))
        background = context.getDrawable(R.drawable.circle_background)
        visibility = View.GONE
        
        val layoutParams = LinearLayout.LayoutParams(
            (48 * context.resources.displayMetrics.density).toInt(),
            (24 * context.resources.displayMetrics.density).toInt()
        ).apply {
            marginStart = (8 * context.resources.displayMetrics.density).toInt()
        }
        this.layoutParams = layoutParams
        
        // The button handles its own click, so tapping it sends the result without also firing the
        // card's click listener.
        setOnClickListener {
            InputFeedbacks.hapticFeedback(this@ResultCardView)
            onResultSentListener?.invoke(currentIndex, currentResult)
        }
    }

    init {
        // 添加到卡片布局
        cardLayout.addView(indexText, LinearLayout.LayoutParams(
            (24 * context.resources.displayMetrics.density).toInt(),
            (24 * context.resources.displayMetrics.density).toInt()
        ))
        cardLayout.addView(contentText)
        cardLayout.addView(checkIcon)
        cardLayout.addView(sendButton)
        
        // 设置卡片内容
        addView(cardLayout)
        
        // 设置卡片样式
        radius = (10 * context.resources.displayMetrics.density).toInt().toFloat()
        cardElevation = 0f
        useCompatPadding = false
        
        // 点击事件
        setOnClickListener {
            InputFeedbacks.hapticFeedback(this@ResultCardView)
            onResultClickListener?.invoke(currentIndex)
        }
    }

    fun setResult(index: Int, result: String, isSelected: Boolean) {
        currentIndex = index
        currentResult = result

        // 停止流式跳动，直接显示全部内容
        chunkQueue.clear()
        isTickerRunning = false
        displayedSb.clear()
        displayedSb.append(result)

        contentText.text = result

        // 更新UI状态
        when {
            isSelected -> {
                indexText.visibility = View.GONE
                checkIcon.visibility = View.GONE
                sendButton.visibility = View.GONE
                cardElevation = 0f
                setCardBackgroundColor(0x0FFF6600)
                cardLayout.background = context.getDrawable(R.drawable.bg_result_card_stroke_selected)
            }
            else -> {
                indexText.visibility = View.GONE
                checkIcon.visibility = View.GONE
                sendButton.visibility = View.GONE
                cardElevation = 0f
                // A dark theme gets a fixed constant; a light theme, or no theme yet, gets the
                // card_background resource rather than the key background that applyTheme uses.
                currentTheme?.let {
                    if (it.isDark) {
                        setCardBackgroundColor(0x0FFFFFFF.toInt())
                    } else {
                        setCardBackgroundColor(context.getColor(R.color.card_background))
                    }
                } ?: run {
                    setCardBackgroundColor(context.getColor(R.color.card_background))
                }
                cardLayout.background = null
            }
        }
    }

    fun setOnResultClickListener(listener: (index: Int) -> Unit) {
        onResultClickListener = listener
    }

    fun setOnResultSentListener(listener: (index: Int, result: String) -> Unit) {
        onResultSentListener = listener
    }

    /**
     * 更新当前卡片的内容文本（用于流式更新），不改变选中/发送按钮等状态
     */
    fun updateContentText(text: String) {
        // 流式更新时直接显示全部内容，停止跳动动画
        chunkQueue.clear()
        isTickerRunning = false
        displayedSb.clear()
        displayedSb.append(text)
        contentText.text = text
        currentResult = text
        Timber.d("[ResultCardView] updateContentText index=%d length=%d content=%s", currentIndex, text.length, text)

        // 轻微淡入动画，提升打字机观感
        contentText.alpha = 0.85f
        contentText.animate()
            .alpha(1f)
            .setDuration(120)
            .start()
    }

    /**
     * Changes only the text color, the card fill and the index visibility; a later setResult
     * replaces the fill again using the stored theme.
     */
    fun applyTheme(theme: com.cyderel.youyouai.data.theme.Theme) {
        // 根据主题更新卡片 UI
        currentTheme = theme
        // 更新文本颜色
        contentText.setTextColor(theme.keyTextColor)
        
        // 更新卡片背景颜色
        if (theme.isDark) {
            // 黑色主题下使用半透明白色
            setCardBackgroundColor(0x0FFFFFFF.toInt())
        } else {
            // 浅色主题下使用按键背景颜色
            val cardBgColor = theme.keyBackgroundColor
            setCardBackgroundColor(cardBgColor)
        }
        
        // 隐藏序号
        indexText.visibility = View.GONE
    }

    // 流式跳动控制
    internal val displayedSb = StringBuilder()
    internal val chunkQueue = ArrayDeque<String>()
    internal var isTickerRunning = false
    private val streamingIntervalMs = 100L

    /**
     * Each step appends one queued piece, shows the accumulated text, then reposts itself 100 ms
     * later; the loop ends on the first call that finds the queue empty. With "Hel" and "lo"
     * queued, the card shows "Hel", then "Hello" 100 ms later, and a third call stops the loop.
     */
    internal fun processNextChunk() {
        if (chunkQueue.isEmpty()) {
            isTickerRunning = false
            return
        }
        val part = chunkQueue.removeFirst()
        displayedSb.append(part)
        val newText = displayedSb.toString()
        currentResult = newText
        contentText.text = newText
        // 淡入效果
        contentText.alpha = 0.85f
        contentText.animate().alpha(1f).setDuration(80).start()
        postDelayed({ processNextChunk() }, streamingIntervalMs)
    }
}
