/*
 * Builds a vertical keyboard panel with a scrollable row of preset chips and a cancel button, up
 * to three reply cards, and other centre states: a spinner panel, a placeholder with animated
 * dots, and a subscription prompt shown when permission is missing. The host drives it through
 * preset updates, loading start and stop calls, and streaming calls. Each streaming call builds a
 * new replyOptions list and pushes text into the matching card. The flags isLoading, hasPermission
 * and hasStreamStarted decide together which centre area is visible, and the disclaimer is
 * re-checked after each such change. Streaming calls made off the main thread, or before the card
 * list has been laid out, are re-posted to this view, and user actions leave only through the
 * registered listener lambdas.
 */
package com.cyderel.youyouai.input.ai

import android.animation.ValueAnimator
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.graphics.toColorInt

import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.theme.Theme
import com.cyderel.youyouai.data.theme.ThemePreset
import com.cyderel.youyouai.input.keyboard.AIKeyboardKeyAction
import com.cyderel.youyouai.input.keyboard.AIKeyboardLayout

import kotlin.math.PI
import kotlin.math.max
import kotlin.math.sin

import timber.log.Timber

/**
 * Every child view is built from the ContextThemeWrapper passed here, and the whole tree is
 * assembled once in init; the container fields are vals, so the same containers last for the life
 * of the view.
 */
class ReplyView(
    context: ContextThemeWrapper
) : LinearLayout(context, null, 0) {

    /**
     * Holds the header row followed by the four centre areas (spinner panel, prompt, reply
     * scroller and placeholder); it is the only view init adds to ReplyView itself.
     */
    private val contentContainer = LinearLayout(context)
    /**
     * Wraps the AIKeyboardLayout; updateRightButtonsState searches this container by resource id
     * for the clear, edit and send buttons.
     */
    private val buttonContainer = FrameLayout(context)
    /**
     * Assigned inside init, which runs during construction, so getAIKeyboardLayout returns a built
     * instance once the constructor has finished.
     */
    private lateinit var aiKeyboardLayout: AIKeyboardLayout
    private val headerContainer = LinearLayout(context)
    private val presetTitlesScrollView = HorizontalScrollView(context)
    /**
     * Child order matters: chip i is child i and the add button follows the last chip, so a child
     * index equals a preset index.
     */
    private val presetTitlesContainer = LinearLayout(context)
    /**
     * After init, only updateCancelGenerationButtonState sets this button's visibility; it is
     * shown and enabled only while isLoading is true.
     */
    private val cancelGenerationButton: TextView = TextView(context)
    
    // 多替换项容器
    private val cardsContainer = LinearLayout(context)
    /**
     * Fixed at three cards: position i of replyOptions is drawn by cardViews[i]. Items at position
     * 3 or beyond stay in the list but have no card, because getOrNull returns null for them.
     */
    private val cardViews: List<ResultCardView> = listOf(
        ResultCardView(context),
        ResultCardView(context),
        ResultCardView(context)
    )
    
    // 回复滚动容器与占位容器（空中心/无权限等）
    private val replyScrollView = ScrollView(context)
    /**
     * A spinner with loadingText beneath it; it starts hidden, and each state method below sets it
     * to GONE again.
     */
    private val loadingContainer = LinearLayout(context)
    /**
     * Its text is not set in this class; showLoadingState recolours it from the current theme when
     * one has been applied.
     */
    internal val loadingText = TextView(context)
    /**
     * Nullable only in type: init always assigns it the dots TextView, which DotsRunnable rewrites
     * on every tick.
     */
    private val thinkingDotsView: TextView?
    private val noPermissionContainer = LinearLayout(context)
    /**
     * Its message and colours are set in init and written again on every
     * setPermissionStatus(false) call.
     */
    private val noPermissionText = TextView(context)
    private val subscribeButton = TextView(context)

    private var addPresetClickListener: (() -> Unit)? = null

    /**
     * The last list passed to updatePresetTitles; chip click handlers read it at click time, so a
     * shorter replacement list is caught by their bounds check.
     */
    private var presetTitles: List<PresetTitleItem> = emptyList()
    /**
     * Index of the highlighted chip; if it points past the end of presetTitles, no chip is
     * highlighted and the row does not scroll.
     */
    private var selectedPresetIndex: Int = 0
    /**
     * Readable from outside but set only in this class; every update builds a new list instead of
     * changing the old one.
     */
    var replyOptions: List<ReplyOptionItem> = emptyList()
        private set
    /**
     * Null means no card is highlighted; clearReplyOptions resets it to null.
     */
    private var selectedReplyIndex: Int? = null
    // 额外显示的 AI 免责声明
    private val aiDisclaimerView: TextView = TextView(context).apply {
        // Sits under the cards and is shown only when the reply scroller is visible and at least
        // one option has non-blank text.
        text = context.getString(R.string.ai_reply_disclaimer)
        textSize = 10f
        gravity = android.view.Gravity.START
        setPadding((4f.dpToPx()).toInt(), 0, (4f.dpToPx()).toInt(), 0)
        setTextColor(context.getColor(R.color.text_secondary))
        alpha = 0.6f
        visibility = android.view.View.GONE
    }
    private var onPresetSelectedListener: ((PresetTitleItem) -> Unit)? = null
    private var onButtonActionListener: ((AIKeyboardKeyAction) -> Unit)? = null
    /**
     * Receives the clamped card index and that option's text when a card with text is clicked.
     */
    private var onReplySelectedListener: ((Int, String) -> Unit)? = null

    /**
     * Forwarded unchanged from any card's own send callback, with the card's index and content.
     */
    private var onResultSentListener: ((Int, String) -> Unit)? = null

    private var onSubscribeClickListener: (() -> Unit)? = null
    private var onCancelGenerationClickListener: (() -> Unit)? = null
    /**
     * True from showLoadingState until hideLoadingState or setLoadingWithStreamContent(false);
     * while true, chip and add-button clicks are ignored, other chips are dimmed and the cancel
     * button is shown.
     */
    internal var isLoading: Boolean = false
        private set
    /**
     * The chip label whose paint shader the gradient animator rewrites each frame; it becomes null
     * when the animation stops.
     */
    private var selectedTitleView: TextView? = null
    private var gradientAnimator: ValueAnimator? = null
    /**
     * Desired disabled state for the clear, edit and send buttons; only updateRightButtonsState
     * applies it to the views.
     */
    private var shouldDisableRightButtons: Boolean = false
    /**
     * Null until applyTheme is called; while null, chip labels keep their default text colours and
     * the selected chip uses the white pill drawable.
     */
    private var theme: Theme? = null
    /**
     * Declared true, but the first step of init sets it to false, so a new view behaves as
     * unpermitted until setPermissionStatus(true) is called.
     */
    private var hasPermission: Boolean = true
    // 标记本轮是否已开始接收流式内容（用于避免无权限时误显示提示页）
    private var hasStreamStarted: Boolean = false
    
    /**
     * Lets startGradientAnimation and stopGradientAnimation return early when called twice in a
     * row.
     */
    private var gradientAnimating = false
    /**
     * Set by a global-layout listener on cardsContainer and never reset; streaming text that
     * arrives before it becomes true is re-posted until the first layout pass has happened.
     */
    private var isListLaidOut = false

    // Thinking dots animation
    private var thinkingDotsAnimating = false
    /**
     * Cycles from 0 to 3 and picks how many dots DotsRunnable shows.
     */
    private var thinkingDotsCount = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single instance, so removeCallbacks in stopThinkingDotsAnimation can find and drop the
     * pending tick.
     */
    private val thinkingDotsRunnable = DotsRunnable(this)

    /**
     * One chip: name is the chip label, and the whole item is passed to onPresetSelectedListener
     * on click.
     */
    data class PresetTitleItem(
        val name: String,
        val id: String
    )

    /**
     * One reply card's text and the preset it came from; the entries that streaming adds to pad
     * the list start with empty text.
     */
    data class ReplyOptionItem(
        val text: String,
        val presetId: String
    )

    /**
     * Each setter keeps a single listener and replaces the previous one; passing null silences
     * that event, because every call site uses a safe invoke.
     */
    fun setOnPresetSelectedListener(listener: ((PresetTitleItem) -> Unit)?) {
        this.onPresetSelectedListener = listener
    }

    fun setOnAddPresetClickListener(listener: (() -> Unit)?) {
        this.addPresetClickListener = listener
    }

    fun setOnButtonActionListener(listener: ((AIKeyboardKeyAction) -> Unit)?) {
        this.onButtonActionListener = listener
    }

    fun setOnReplySelectedListener(listener: ((Int, String) -> Unit)?) {
        this.onReplySelectedListener = listener
    }

    fun setOnResultSentListener(listener: ((Int, String) -> Unit)?) {
        this.onResultSentListener = listener
    }

    fun setOnSubscribeClickListener(listener: (() -> Unit)?) {
        this.onSubscribeClickListener = listener
    }

    /**
     * The cancel button invokes this only while isLoading is true, so clicks outside a generation
     * are dropped.
     */
    fun setOnCancelGenerationClickListener(listener: (() -> Unit)?) {
        this.onCancelGenerationClickListener = listener
    }

    fun getAIKeyboardLayout(): AIKeyboardLayout = aiKeyboardLayout

    /** The keyboard's theme for the chips and the cards. */
    fun applyTheme(theme: Theme) {
        // Cards are themed at once, but chips read the theme only when they are rebuilt, so the
        // new colours reach them on the next updatePresetTitles call.
        this.theme = theme
        cardViews.forEach { it.applyTheme(theme) }
    }

    /**
     * Both animations reschedule themselves, so they are stopped here to keep the handler and the
     * animator from running after the view leaves the window; they run again only after a later
     * start call.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stop thinking dots animation
        stopThinkingDotsAnimation()
        // Stop gradient animation
        stopGradientAnimation()
    }

    init {
        // With this false, hideEmptyLoadingState shows the subscription prompt, and an empty
        // updateReplyOptions call does not show the placeholder until permission is granted.
        hasPermission = false // No permission until set explicitly
        Timber.d("[ReplyView] init: hasPermission set to false by default")
        
        orientation = VERTICAL
        setPadding(0f.dpToPx().toInt(), 4f.dpToPx().toInt(), 0f.dpToPx().toInt(), 4f.dpToPx().toInt())

        // Content container (header + content)
        contentContainer.apply {
            orientation = VERTICAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            minimumWidth = 200f.dpToPx().toInt()
            minimumHeight = 150f.dpToPx().toInt()
        }

        // Button container
        buttonContainer.apply {
            // The keyboard starts with the fixed MaterialLight preset, not the applied theme. Its
            // right-button clicks read onButtonActionListener when they happen, so a listener set
            // after construction still receives them.
            aiKeyboardLayout = AIKeyboardLayout(context, theme = ThemePreset.MaterialLight, onRightButtonClickListener = {
                onButtonActionListener?.invoke(it)
            })
            addView(
                aiKeyboardLayout, 
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        
        // Header container for preset titles
        headerContainer.apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(
                4f.dpToPx().toInt(), 
                2f.dpToPx().toInt(), 
                4f.dpToPx().toInt(), 
                2f.dpToPx().toInt()
            )
        }

        // Horizontal scroll view for preset titles
        presetTitlesScrollView.apply {
            isHorizontalScrollBarEnabled = false
        }

        presetTitlesContainer.apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(
                4f.dpToPx().toInt(), 
                2f.dpToPx().toInt(), 
                4f.dpToPx().toInt(), 
                2f.dpToPx().toInt()
            )
        }

        presetTitlesScrollView.addView(presetTitlesContainer)
        // Zero width with weight 1 gives the chip scroller the remaining width, leaving the cancel
        // button its natural size at the end of the row.
        headerContainer.addView(presetTitlesScrollView, LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT,
            1f
        ))

        cancelGenerationButton.apply {
            text = context.getString(android.R.string.cancel)
            textSize = 14f
            gravity = Gravity.CENTER
            setPadding(
                8f.dpToPx().toInt(),
                4f.dpToPx().toInt(),
                8f.dpToPx().toInt(),
                4f.dpToPx().toInt()
            )
            visibility = View.GONE
            tag = "cancel_generation_button"
            setOnClickListener {
                if (isLoading) {
                    onCancelGenerationClickListener?.invoke()
                }
            }
        }
        headerContainer.addView(
            cancelGenerationButton,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = 4f.dpToPx().toInt()
            }
        )
        
        // 初始化多个替换项卡片
        cardsContainer.apply {
            orientation = VERTICAL
            // 增加上下 padding
            val vpad = 4f.dpToPx().toInt()
            setPadding(0, vpad, 0, vpad)
            // 关闭 clipToPadding / clipChildren
            clipToPadding = false
            clipChildren = false
        }
        // Each card starts empty, unselected and hidden; only the streaming methods show cards,
        // and clearReplyOptions hides them again.
        cardViews.forEachIndexed { idx, card ->
            // 主题下发给每个卡片
            theme?.let { card.applyTheme(it) }
            card.setResult(idx, "", false)
            // 初始隐藏
            card.visibility = View.GONE
            // 点击选择对应文本
            card.setOnResultClickListener { index ->
                if (replyOptions.isEmpty()) {
                    Timber.d("[ReplyView] Ignore click: replyOptions empty (index=${index})")
                    return@setOnResultClickListener
                }
                // Clamps the card's reported index into range; for example, with two options an
                // index of 2 becomes 1. A blank item is ignored; otherwise the listener fires, the
                // index is stored, and updateReplyOptions re-renders all three cards with the new
                // highlight.
                val safeIndex = index.coerceIn(0, replyOptions.size - 1)
                val item = replyOptions.getOrNull(safeIndex)
                if (item != null && item.text.isNotBlank()) {
                    onReplySelectedListener?.invoke(safeIndex, item.text)
                    selectedReplyIndex = safeIndex
                    // Passing the same list keeps the text; this call also hides the placeholder
                    // and applies the scroller and prompt visibility again.
                    updateReplyOptions(replyOptions, safeIndex)
                } else {
                    Timber.d("[ReplyView] Ignore click on empty/placeholder card: index=${safeIndex}")
                }
            }
            // 结果发送回调
            card.setOnResultSentListener { index, content ->
                onResultSentListener?.invoke(index, content)
            }
            // 添加卡片间距
            val lp = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            // 底部间距（最后一个不需要）
            if (idx < 2) {
                // Only cards 0 and 1 get a bottom gap; the disclaimer's own top margin spaces it
                // from the third card.
                lp.bottomMargin = 6f.dpToPx().toInt()
            }
            lp.marginStart = 4f.dpToPx().toInt()
            lp.marginEnd = 4f.dpToPx().toInt()
            cardsContainer.addView(card, lp)
        }
        // 免责声明放在卡片下方
        cardsContainer.addView(aiDisclaimerView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = 6f.dpToPx().toInt()
            marginStart = 4f.dpToPx().toInt()
            marginEnd = 4f.dpToPx().toInt()
        })

        // 用滚动容器包起来，确保内容较多时可以滚动
        replyScrollView.apply {
            // Stretches cardsContainer to at least the viewport height when the replies are short.
            isFillViewport = true
            clipToPadding = false
            addView(cardsContainer)
            visibility = View.GONE
        }

        // Loading container
        loadingContainer.apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            setPadding(
                16f.dpToPx().toInt(), 
                32f.dpToPx().toInt(), 
                16f.dpToPx().toInt(), 
                32f.dpToPx().toInt()
            )
            visibility = View.GONE
        }

        // ProgressBar
        val progressBar = ProgressBar(context).apply {
            layoutParams = LayoutParams(
                48f.dpToPx().toInt(),
                48f.dpToPx().toInt()
            )
        }
        loadingContainer.addView(progressBar)

        // Loading text
        loadingText.apply {
            textSize = 14f
            gravity = Gravity.CENTER
            setPadding(
                16f.dpToPx().toInt(),
                16f.dpToPx().toInt(),
                16f.dpToPx().toInt(),
                16f.dpToPx().toInt()
            )
        }
        loadingContainer.addView(loadingText)

        // 空列表时显示的占位：进度条 + 文案（在滚动区域位置展示）
        val emptyLoadingContainer = FrameLayout(context).apply {
            visibility = View.GONE
            // This placeholder is a local, not a field; the other methods reach it with
            // findViewWithTag on contentContainer, so this tag string must match the one they use.
            tag = "empty_loading_container"
        }
        val emptyLoadingContent = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(16f.dpToPx().toInt(), 20f.dpToPx().toInt(), 16f.dpToPx().toInt(), 20f.dpToPx().toInt())
        }
        val emptyProgress = ProgressBar(context).apply {
            layoutParams = LinearLayout.LayoutParams(64f.dpToPx().toInt(), 64f.dpToPx().toInt())
            tag = "empty_progress_bar"
            // 设置为更鲜艳的主色
            indeterminateTintList = android.content.res.ColorStateList.valueOf(context.getColor(R.color.youyou_primary))
        }
        emptyLoadingContent.addView(emptyProgress)
        
        // 添加思考状态文字区域（带骚动效果）
        val thinkingTextLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(0, 12f.dpToPx().toInt(), 0, 0)
        }
        
        // 思考文字
        val thinkingText = TextView(context).apply {
            text = "Yomoa正在思考中"
            textSize = 14f
            gravity = Gravity.CENTER
            // The theme field is still null while init runs, so this falls back to the primary
            // colour; applyTheme does not revisit these two texts.
            theme?.let { 
                setTextColor(it.keyTextColor)
            } ?: run {
                setTextColor(context.getColor(R.color.youyou_primary))
            }
        }
        
        // 骚动的标点符号
        val dotsText = TextView(context).apply {
            textSize = 14f
            gravity = Gravity.START
            setPadding(2f.dpToPx().toInt(), 0, 0, 0)
            // The minimum width keeps this view from shrinking and growing as the dots go from
            // none to three, so the centred row does not shift.
            minWidth = 16f.dpToPx().toInt()
            theme?.let { 
                setTextColor(it.keyTextColor)
            } ?: run {
                setTextColor(context.getColor(R.color.youyou_primary))
            }
        }
        
        // A val without an initializer, so init must assign it exactly once.
        thinkingDotsView = dotsText
        
        // 添加到思考文字布局
        thinkingTextLayout.addView(thinkingText)
        thinkingTextLayout.addView(dotsText)
        
        emptyLoadingContent.addView(thinkingTextLayout, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))
        emptyLoadingContainer.addView(
            emptyLoadingContent,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )

        // No permission container
        noPermissionContainer.apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            setPadding(
                16f.dpToPx().toInt(),
                32f.dpToPx().toInt(),
                16f.dpToPx().toInt(),
                32f.dpToPx().toInt()
            )
            visibility = View.GONE
            // The prompt uses fixed colours that ignore the theme; setPermissionStatus(false)
            // writes the same values again.
            setBackgroundColor(0xFFF5F5F5.toInt()) // Light gray background
            minimumWidth = 200f.dpToPx().toInt()
            minimumHeight = 100f.dpToPx().toInt()
        }

        // No permission text
        noPermissionText.apply {
            textSize = 14f
            gravity = Gravity.CENTER
            setPadding(
                16f.dpToPx().toInt(),
                16f.dpToPx().toInt(),
                16f.dpToPx().toInt(),
                16f.dpToPx().toInt()
            )
            // Default text
            text =  "今日免费额度已用尽\n订阅后可享受无限额度服务"
            setTextColor(0xFF333333.toInt()) // Dark gray text
            minimumWidth = 150f.dpToPx().toInt()
            minimumHeight = 50f.dpToPx().toInt()
        }

        // Subscribe button
        subscribeButton.apply {
            textSize = 14f
            gravity = Gravity.CENTER
            setPadding(
                20f.dpToPx().toInt(),
                12f.dpToPx().toInt(),
                20f.dpToPx().toInt(),
                12f.dpToPx().toInt()
            )
            // Default text and colors
            text = "立即订阅"
            setTextColor(0xFFFFFFFF.toInt()) // White text
            setBackgroundColor(context.getColor(R.color.youyou_primary)) // Primary color background
            minimumWidth = 120f.dpToPx().toInt()
            minimumHeight = 40f.dpToPx().toInt()
            
            setOnClickListener {
                onSubscribeClickListener?.invoke()
            }
        }
        noPermissionContainer.addView(noPermissionText)
        noPermissionContainer.addView(subscribeButton)

        // Add views to contentContainer
        contentContainer.addView(headerContainer, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = 2f.dpToPx().toInt()
        })

        // The spinner panel, prompt, reply scroller and placeholder each take weight 1 with zero
        // or wrap height, so the ones that are not GONE share the height left under the header.
        contentContainer.addView(loadingContainer, LayoutParams(
            LayoutParams.MATCH_PARENT,
            0
        ).apply {
            weight = 1f
        })

        contentContainer.addView(noPermissionContainer, LayoutParams(
            LayoutParams.MATCH_PARENT,
            0
        ).apply {
            weight = 1f
        })

        contentContainer.addView(replyScrollView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            0
        ).apply {
            weight = 1f
        })

        // 空加载占位添加（但默认隐藏，由状态控制显示）
        contentContainer.addView(emptyLoadingContainer, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1f
            // Sets a minimum height on the placeholder itself, not on the params, so it stays at
            // least this tall whenever it is shown.
            emptyLoadingContainer.minimumHeight = 120f.dpToPx().toInt()
        })

        // Add contentContainer to ReplyView
        addView(contentContainer)

        // Initialize cancel/stop button visibility state
        updateCancelGenerationButtonState()

        // 记录列表布局是否完成，以决定首次流式是否直接应用
        cardsContainer.viewTreeObserver.addOnGlobalLayoutListener {
            // The listener is never removed; after the first layout, the streaming methods apply
            // text at once instead of re-posting.
            isListLaidOut = true
        }
    }

    /**
     * Update preset titles and highlight selected one
     */
    fun updatePresetTitles(selectedIndex: Int, titles: List<PresetTitleItem>) {
        // Rebuilds the whole chip row from scratch. Loading state, selection and theme are read
        // only at this point, so callers run it again whenever isLoading or the selection changes.
        presetTitles = titles
        selectedPresetIndex = selectedIndex
        
        presetTitlesContainer.removeAllViews()
        
        titles.forEachIndexed { index, title ->
            val presetName = title.name
            val presetView = LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(
                    12f.dpToPx().toInt(),
                    6f.dpToPx().toInt(),
                    12f.dpToPx().toInt(),
                    6f.dpToPx().toInt()
                )
                // Rounded chip background selected state
                background = if (index == selectedPresetIndex) {
                    // Selected chip background: a translucent white rounded shape for dark themes,
                    // otherwise the white pill drawable, which is also used when no theme is set;
                    // unselected chips get none.
                    theme?.let { currentTheme ->
                        if (currentTheme.isDark) {
                            // Dark theme: use white stroke + modest white translucent fill
                            GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                cornerRadius = 15f.dpToPx().toInt().toFloat()
                                setColor(0x1FFFFFFF) // ~12% white
                                setStroke(1f.dpToPx().toInt(), 0x19FFFFFF) // subtle white border
                            }
                        } else {
                            context.getDrawable(R.drawable.bg_preset_chip_pill_white)
                        }
                    } ?: context.getDrawable(R.drawable.bg_preset_chip_pill_white)
                } else {
                    null
                }
                minimumHeight = 30f.dpToPx().toInt()
            }

            // Fade strategy:
            // - When loading, keep the selected preset fully visible (alpha=1),
            //   and dim all other presets/buttons to 0.5.
            // - When not loading, everything is fully visible (alpha=1).
            val isSelectedDuringLoading = isLoading && index == selectedPresetIndex

            val textView = TextView(context).apply {
                text = presetName
                textSize = 13f
                gravity = Gravity.CENTER_VERTICAL
                ellipsize = android.text.TextUtils.TruncateAt.END
                maxLines = 1
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                    marginEnd = 6f.dpToPx().toInt()
                }
                
                // Set style based on selected state
                if (index == selectedPresetIndex) {
                    // Selected state: text will be made transparent for gradient animation
                    setTextColor(context.getColor(android.R.color.transparent))
                    // Both branches give the selected label a gradient shader at offset 0; while
                    // loading, the label is also stored in selectedTitleView so the animator can
                    // move that gradient.
                    if (isLoading) {
                        selectedTitleView = this
                        // Set initial gradient immediately
                        updateGradientShaderForView(this, 0f)
                    } else {
                        // Apply static gradient when not loading
                        updateGradientShaderForView(this, 0f)
                    }
                } else {
                    // Unselected state: use theme colors
                    paint.shader = null
                    theme?.let { setTextColor(it.keyTextColor) }
                }
                
                // Colors aligned with ReplyView animation:
                // - Not loading: normal -> keyTextColor
                // - Loading & selected: keyTextColor
                // - Loading & others: altKeyTextColor
                if (isLoading && isSelectedDuringLoading) {
                    // This block runs after the selection block, so when a theme is set it
                    // replaces the transparent colour given to the selected label.
                    theme?.let { setTextColor(it.keyTextColor) }
                } else if (isLoading) {
                    theme?.let { setTextColor(it.altKeyTextColor) }
                } else {
                    theme?.let { setTextColor(it.keyTextColor) }
                }
            }

            // Store index for click listener
            val presetIndex = index
            
            // Set click listener on the LinearLayout container for better clickable area
            presetView.apply {
                // Disable clicks during loading
                isEnabled = !isLoading
                // During loading, only the selected chip stays opaque; for example, with three
                // chips and index 1 selected, chips 0 and 2 drop to 0.5 alpha and are disabled.
                alpha = if (isLoading && !isSelectedDuringLoading) 0.5f else 1f
                // On click, the row is rebuilt with the new selection, then the replies are
                // cleared (which shows the placeholder and starts the dots), and only then is the
                // preset reported, so the listener sees the cleared view.
                setOnClickListener { view ->
                    if (isLoading) return@setOnClickListener
                    // Guard: if loading, ignore
                    if (isLoading) {
                        val name = presetTitles.getOrNull(presetIndex)?.name
                        Timber.d("[ReplyView] Preset click ignored during loading: index=$presetIndex, preset=$name")
                        return@setOnClickListener
                    }
                    // Additional safety: validate presetIndex
                    if (presetIndex < 0 || presetIndex >= presetTitles.size) {
                        // presetTitles may have been replaced since this chip was built, so the
                        // captured index is checked against the current list.
                        return@setOnClickListener
                    }
                    val preset = presetTitles[presetIndex]
                    val presetName = preset.name
                    val presetId = preset.id
                    Timber.d("[ReplyView] handlePresetClick: index=$presetIndex, presetName=$presetName, presetId=$presetId")
                    
                    // Update selected index when user chooses a new preset
                    selectedPresetIndex = presetIndex
                    // This removes and recreates every chip, including the one just clicked.
                    updatePresetTitles(selectedPresetIndex, presetTitles)
                    
                    // Clear previous replies before starting a new request
                    clearReplyOptions()
                    
                    // Always notify listener for both first-time generation and re-generation
                    Timber.d("[ReplyView] Preset clicked (re/generate): index=$presetIndex, preset=$presetName, presetId=$presetId")
                    onPresetSelectedListener?.invoke(preset)
                }
                addView(textView)
            }
            
            presetTitlesContainer.addView(presetView, createTitleLayoutParams())
        }
        
        // Added after all chips, so the add button is always the last child of the row.
        val addButton = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(
                12f.dpToPx().toInt(),
                6f.dpToPx().toInt(),
                12f.dpToPx().toInt(),
                6f.dpToPx().toInt()
            )
            minimumHeight = 30f.dpToPx().toInt()
            // Disable add-preset button while loading
            isEnabled = !isLoading
            alpha = if (isLoading) 0.5f else 1f
            setOnClickListener {
                if (!isLoading) {
                    addPresetClickListener?.invoke()
                }
            }
        }

        // Use icon only (no text)
        val addIcon = ImageView(context).apply {
            setImageResource(com.cyderel.youyouai.R.drawable.plus)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            layoutParams = LinearLayout.LayoutParams(
                16f.dpToPx().toInt(),
                16f.dpToPx().toInt()
            )
        }
        addButton.addView(addIcon)

        presetTitlesContainer.addView(addButton, createTitleLayoutParams())
        
        // Scroll to selected preset after layout
        if (selectedPresetIndex < titles.size) {
            // Posted so the chips have been measured and laid out before their left edge and width
            // are read.
            presetTitlesScrollView.post {
                // Uses the child index as the preset index, which holds because chips are added
                // first; a negative index gives null and nothing scrolls.
                val selectedView = presetTitlesContainer.getChildAt(selectedIndex)
                if (selectedView != null) {
                    val startX = selectedView.left
                    val endX = startX + selectedView.width
                    val scrollX = presetTitlesScrollView.scrollX
                    val scrollWidth = presetTitlesScrollView.width
                    
                    // Scroll if selected view is not fully visible
                    if (startX < scrollX || endX > scrollX + scrollWidth) {
                        // Center the selected view
                        val targetScrollX = startX - (scrollWidth - selectedView.width) / 2
                        // Centres the chip: for example, chip left 300, width 100 and viewport 250
                        // give 300 - (250 - 100) / 2 = 225. max stops a chip near the start from
                        // asking for a negative scroll.
                        presetTitlesScrollView.smoothScrollTo(max(0, targetScrollX), 0)
                    }
                }
            }
        }
        
        // If we're loading, point the running animation at the new selected view
        if (isLoading && gradientAnimating) {
            // When the animation is already running, it is pointed at the rebuilt selected chip's
            // label, which is the first child of its chip container; an out-of-range index leaves
            // it null.
            val selectedContainer = presetTitlesContainer.getChildAt(selectedPresetIndex) as? LinearLayout
            val selectedView = selectedContainer?.getChildAt(0) as? TextView
            selectedTitleView = selectedView
        }
    }

    /**
     * Create layout params for title view
     */
    private fun createTitleLayoutParams(): LayoutParams {
        // Returns a fresh params object on each call, so no two chips share one.
        return LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = 4f.dpToPx().toInt()
            marginEnd = 4f.dpToPx().toInt()
        }
    }

    /**
     * Update reply options list
     */
    fun updateReplyOptions(options: List<ReplyOptionItem>, selectedIndex: Int?) {
        // Stores the list and the selection and hides the spinner and placeholder. Then it either
        // shows the placeholder and returns early, or renders the three cards and picks the reply
        // area or the prompt.
        replyOptions = options
        selectedReplyIndex = selectedIndex
        
        // 隐藏加载状态
        loadingContainer.visibility = View.GONE
        // hideEmptyLoadingState already makes the scroller or the prompt visible, according to
        // hasPermission; the branches below refine that choice.
        hideEmptyLoadingState()
        
        // 如果有权限但列表为空，显示空状态
        if (options.isEmpty() && hasPermission && !isLoading) {
            // Returning here skips renderCards, so the cards keep whatever they showed before.
            showEmptyLoadingState()
            return
        }
        
        // 渲染多替换项
        renderCards()
        
        // 显示/隐藏回复滚动容器和无权限容器
        if (hasPermission && options.isNotEmpty()) {
            // With permission and an empty list during loading, neither branch runs, and the
            // visibility set by hideEmptyLoadingState stays.
            replyScrollView.visibility = View.VISIBLE
            noPermissionContainer.visibility = View.GONE
        } else if (!hasPermission) {
            replyScrollView.visibility = View.GONE
            noPermissionContainer.visibility = View.VISIBLE
        }
        updateDisclaimerVisibility()
    }

    /**
     * Show loading state with gradient text animation on selected preset
     */
    fun showLoadingState(presetName: String?) {
        // presetName is only logged.
        Timber.d("[ReplyView] showLoadingState: presetName=$presetName, totalCount=3")
        
        // isLoading is set before the chips are rebuilt, so they come out disabled and dimmed and
        // the selected label is captured for the animator that starts right after.
        isLoading = true
        // Loading also disables the clear, edit and send buttons until hideLoadingState re-enables
        // them.
        shouldDisableRightButtons = true
        
        // Update right buttons state
        updateRightButtonsState()
        
        // Don't hide reply options - keep them visible during loading
        loadingContainer.visibility = View.GONE

        // Re-evaluate tab enabled/disabled states
        updatePresetTitles(selectedPresetIndex, presetTitles)
        
        // Don't override alpha here - let updatePresetTitles handle it
        // The selected preset should stay at full alpha (1.0f)
        
        // Find selected preset and start gradient animation
        startGradientAnimation()
        
        // Set loading text color using theme
        theme?.let { theme ->
            loadingText.setTextColor(theme.keyTextColor)
        }

        // Show cancel/stop button while loading
        updateCancelGenerationButtonState()
    }

    /**
     * Set loading state with stream content (don't hide reply options)
     */
    fun setLoadingWithStreamContent(show: Boolean) {
        Timber.d("[ReplyView] setLoadingWithStreamContent: show=$show")
        
        // Unlike showLoadingState and hideLoadingState, this leaves the right-hand buttons'
        // disabled flag alone.
        isLoading = show
        
        // Hide loading container since we're showing stream content
        loadingContainer.visibility = View.GONE

        // Re-evaluate tab enabled/disabled states
        updatePresetTitles(selectedPresetIndex, presetTitles)
        
        if (show) {
            startGradientAnimation()
        } else {
            // Stopping clears selectedTitleView; the chips rebuilt above already carry a static
            // gradient.
            stopGradientAnimation()
        }
        
        // Update cancel button visibility when stream toggles
        updateCancelGenerationButtonState()
    }

    /**
     * Add new streaming reply item to the list.
     */
    fun addStreamingReply(text: String, presetId: String) {
        // Moves the work onto the main thread by posting to this view and re-entering the method
        // there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post { addStreamingReply(text, presetId) }
            return
        }
        if (!isListLaidOut) {
            // Before the card list's first layout, the call is re-posted, and it keeps re-posting
            // until isListLaidOut is true.
            post { addStreamingReply(text, presetId) }
            return
        }
        // Appends rather than replaces: with two stored options, the new item lands at index 2 and
        // fills the third card. A fourth call keeps its text in replyOptions, but no card shows
        // it.
        val newList = ArrayList(replyOptions)
        newList.add(ReplyOptionItem(text, presetId))
        replyOptions = newList
        // Update the corresponding card content with full text
        val idx = newList.size - 1
        val card = cardViews.getOrNull(idx)
        if (card != null) {
            if (card.visibility != View.VISIBLE) card.visibility = View.VISIBLE
            // The card gets the full text in one call, not as queued chunks.
            card.updateContentText(text)
        }
        // 隐藏空加载占位
        val emptyContainer = contentContainer.findViewWithTag<FrameLayout>("empty_loading_container")
        emptyContainer?.visibility = GONE
        // 停止思考动画（如果还在运行）
        stopThinkingDotsAnimation()
        // 当开始接收流式内容时，始终显示滚动容器并隐藏加载和无权限容器
        loadingContainer.visibility = View.GONE
        // The reply area is shown whatever the permission state; unlike appendStreamingChunk, this
        // method does not set hasStreamStarted.
        noPermissionContainer.visibility = View.GONE
        replyScrollView.visibility = View.VISIBLE
        updateDisclaimerVisibility()
    }

    /**
     * Update specific reply option text (streaming).
     */
    fun updateStreamingReply(index: Int, text: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post { updateStreamingReply(index, text) }
            return
        }
        if (!isListLaidOut) {
            post { updateStreamingReply(index, text) }
            return
        }
        // Negative indexes are dropped, but only after the thread and layout checks.
        if (index < 0) return
        
        // 确保 replyOptions 有足够的项目
        val newList = ArrayList(replyOptions)
        // Pads with empty items up to the index; for example, an empty list and index 2 give three
        // items, and only item 2 gets the text. An existing presetId at that index is kept.
        while (newList.size <= index) {
            newList.add(ReplyOptionItem("", ""))
        }
        
        val currentItem = newList[index]
        newList[index] = ReplyOptionItem(text, currentItem.presetId)
        replyOptions = newList
        Timber.d("[ReplyView] updateStreamingReply index=%d length=%d content=%s", index, text.length, text)
        // Update the corresponding card content
        val card = cardViews.getOrNull(index)
        if (card != null) {
            if (card.visibility != View.VISIBLE) card.visibility = View.VISIBLE
            card.updateContentText(text)
        }
        
        // 如果有权限，隐藏空加载占位并显示内容
        if (hasPermission) {
            // Without permission, the card is still shown and updated above, but the placeholder
            // and dots stay as they are and the scroller is not forced visible.
            val emptyContainer = contentContainer.findViewWithTag<FrameLayout>("empty_loading_container")
            emptyContainer?.visibility = GONE
            // 停止思考动画（如果还在运行）
            stopThinkingDotsAnimation()
            replyScrollView.visibility = View.VISIBLE
            noPermissionContainer.visibility = View.GONE
        }
        updateDisclaimerVisibility()
    }

    // 追加文本片段（按 idx 逐块入队，由卡片内部引擎逐步显示）
    fun appendStreamingChunk(text: String, idx: Int, presetId: String?) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post { appendStreamingChunk(text, idx, presetId) }
            return
        }
        // Only the three card positions are accepted; other indexes are dropped before any state
        // changes.
        if (idx < 0 || idx > 2) return
        Timber.d("[ReplyView] appendStreamingChunk: idx=%d len=%d ts=%d hasStreamStarted=%s", idx, text.length, System.currentTimeMillis(), hasStreamStarted)
        // UI 状态接管：分片到达即切换到内容区域
        val emptyContainer = contentContainer.findViewWithTag<FrameLayout>("empty_loading_container")
        // The first chunk switches the view to the reply area whatever the permission state.
        emptyContainer?.visibility = GONE
        stopThinkingDotsAnimation()
        loadingContainer.visibility = View.GONE
        noPermissionContainer.visibility = View.GONE
        replyScrollView.visibility = View.VISIBLE
        replyScrollView.requestLayout()
        // 标记已开始接收流，避免 setPermissionStatus(false) 覆盖展示
        hasStreamStarted = true
        val card = cardViews.getOrNull(idx) ?: return
        if (card.visibility != View.VISIBLE) card.visibility = View.VISIBLE
        // 更新 replyOptions 列表
        val newList = ArrayList(replyOptions)
        // Earlier missing entries are padded using this chunk's presetId, or an empty id if it is
        // null.
        while (newList.size <= idx) {
            newList.add(ReplyOptionItem("", presetId ?: ""))
        }
        val currentItem = newList[idx]
        val updatedText = currentItem.text + text
        // Chunks are added to the end of the stored text, and presetId is filled in only while it
        // is still empty; for example, stored ("Hel", "") plus chunk "lo" with id p1 gives
        // ("Hello", "p1").
        val updatedPresetId = if (currentItem.presetId.isEmpty()) presetId ?: "" else currentItem.presetId
        newList[idx] = ReplyOptionItem(updatedText, updatedPresetId)
        replyOptions = newList
        // An empty chunk still updates the stored item, but nothing is queued for the card.
        if (text.isNotEmpty()) {
            // 交由卡片内部“像素打字机”引擎平滑消化
            card.chunkQueue.addLast(text)
            // The flag is set before processNextChunk is called, so chunks that arrive while it is
            // set are only queued; clearReplyOptions resets it.
            if (!card.isTickerRunning) {
                card.isTickerRunning = true
                card.processNextChunk()
            }
        }
        updateDisclaimerVisibility()
    }

    /**
     * Render all three option cards from replyOptions and selectedReplyIndex.
     */
    private fun renderCards() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post { renderCards() }
            return
        }
        // Walks all three cards: missing items render as empty text, and a card is drawn selected
        // only when its position equals selectedReplyIndex. Card visibility is not changed here.
        val total = 3
        for (i in 0 until total) {
            val item = replyOptions.getOrNull(i)
            val content = item?.text ?: ""
            val isSelected = (selectedReplyIndex != null && selectedReplyIndex == i)
            val card = cardViews.getOrNull(i)
            card?.setResult(i, content, isSelected)
        }
    }

    private fun updateDisclaimerVisibility() {
        // Hidden whenever the scroller is not visible or every option is blank, for example after
        // clearReplyOptions or while only padding entries exist.
        val shouldShow = (replyScrollView.visibility == View.VISIBLE) && replyOptions.any { it.text.isNotBlank() }
        aiDisclaimerView.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Clear all reply options
     */
    fun clearReplyOptions() {
        Timber.d("[ReplyView] Clearing reply options")
        replyOptions = emptyList()
        selectedReplyIndex = null
        // Resetting this ends the current stream round, so showEmptyLoadingState and
        // setPermissionStatus(false) can change the view again.
        hasStreamStarted = false
        // Clear all card views
        cardViews.forEachIndexed { idx, card ->
            card.chunkQueue.clear()
            // Each card's queue, running flag, shown text and result are reset directly, so the
            // next chunk starts from an empty card.
            card.isTickerRunning = false
            card.displayedSb.setLength(0)
            card.currentResult = ""
            card.contentText.text = ""
            card.setResult(idx, "", false)
            card.visibility = View.GONE
        }
        // 隐藏滚动容器，显示空加载占位与动画
        replyScrollView.visibility = View.GONE
        val emptyContainer = contentContainer.findViewWithTag<FrameLayout>("empty_loading_container")
        // Shows the placeholder and starts the dots without checking hasPermission.
        emptyContainer?.visibility = View.VISIBLE
        startThinkingDotsAnimation()
        // Hide no permission area
        noPermissionContainer.visibility = View.GONE
        updateDisclaimerVisibility()
    }

    /**
     * Show empty center loading state (request sent but no streaming started)
     */
    fun showEmptyLoadingState() {
        Timber.d("[ReplyView] showEmptyLoadingState: showing empty loading (hasStreamStarted=$hasStreamStarted)")
        // 如果流已开始，不显示空加载状态
        if (hasStreamStarted) return
        // 隐藏旧的加载、无权限与滚动容器
        loadingContainer.visibility = View.GONE
        noPermissionContainer.visibility = View.GONE
        replyScrollView.visibility = View.GONE
        // 显示空加载占位
        val emptyContainer = contentContainer.findViewWithTag<FrameLayout>("empty_loading_container")
        // Starting the dots does nothing if they are already running.
        emptyContainer?.visibility = View.VISIBLE
        // 开启思考动画
        startThinkingDotsAnimation()
        updateDisclaimerVisibility()
    }

    /**
     * Hide empty center loading state and show reply/no-permission content
     */
    fun hideEmptyLoadingState() {
        // Does not stop the dots animation; hideLoadingState and the streaming methods do that.
        Timber.d("[ReplyView] hideEmptyLoadingState: hiding empty loading")
        val emptyContainer = contentContainer.findViewWithTag<FrameLayout>("empty_loading_container")
        emptyContainer?.visibility = View.GONE
        
        // 根据权限状态显示相应内容
        if (hasPermission) {
            replyScrollView.visibility = View.VISIBLE
        } else {
            noPermissionContainer.visibility = View.VISIBLE
        }
        updateDisclaimerVisibility()
    }

    /**
     * Hide loading state and show reply options or no permission
     */
    fun hideLoadingState() {
        // Order: loading flag off, gradient stopped, placeholder hidden, right-hand buttons
        // re-enabled, reply area or prompt chosen by hasPermission, then the chips are rebuilt as
        // enabled and the cancel button is hidden.
        Timber.d("[ReplyView] hideLoadingState: hiding loading, showing results, hasPermission=$hasPermission")
        
        isLoading = false
        
        // Hide loading container
        loadingContainer.visibility = View.GONE
        
        // Stop gradient animation
        stopGradientAnimation()
        // 隐藏空加载占位
        hideEmptyLoadingState()
        
        shouldDisableRightButtons = false
        
        // Update right buttons state
        updateRightButtonsState()
        
        // Show reply options or no permission container based on permission
        if (hasPermission) {
            Timber.d("[ReplyView] Showing reply options after loading")
            // With permission but nothing received, the centre placeholder stays hidden and the
            // empty scroll area is shown.
            if (replyOptions.isEmpty()) {
                // 停止思考动画
                stopThinkingDotsAnimation()
            }
            // With permission, the scroller is shown even when it is empty; the dots are stopped
            // here only when replyOptions is empty.
            replyScrollView.visibility = View.VISIBLE
            noPermissionContainer.visibility = View.GONE
        } else {
            Timber.d("[ReplyView] Showing no permission container after loading")
            replyScrollView.visibility = View.GONE
            noPermissionContainer.visibility = View.VISIBLE
        }

        // Re-evaluate tab enabled/disabled states now that loading finished
        updatePresetTitles(selectedPresetIndex, presetTitles)

        // Hide cancel/stop button when loading ends
        updateCancelGenerationButtonState()
    }

    private fun updateCancelGenerationButtonState() {
        // Visibility, enabled state and alpha all follow the same flag, so the three never
        // disagree.
        val visibility = if (isLoading) View.VISIBLE else View.GONE
        cancelGenerationButton.visibility = visibility
        cancelGenerationButton.isEnabled = isLoading
        cancelGenerationButton.alpha = if (isLoading) 1f else 0f
    }

    /**
     * Update right buttons (clear, edit, send) enabled state
     */
    private fun updateRightButtonsState() {
        // Find buttons from buttonContainer
        val clearButton = buttonContainer.findViewById<View>(R.id.button_clear)
        // An id not found inside the keyboard container gives null, and that button is skipped.
        val editButton = buttonContainer.findViewById<View>(R.id.button_edit)
        val sendButton = buttonContainer.findViewById<View>(R.id.button_send)
        
        // Disable all three right buttons while loading
        clearButton?.isEnabled = !shouldDisableRightButtons
        editButton?.isEnabled = !shouldDisableRightButtons
        sendButton?.isEnabled = !shouldDisableRightButtons
        
        Timber.d("[ReplyView] updateRightButtonsState: disabled=$shouldDisableRightButtons")
        Timber.d("[ReplyView] clearButton enabled: ${clearButton?.isEnabled}")
        Timber.d("[ReplyView] editButton enabled: ${editButton?.isEnabled}")
        Timber.d("[ReplyView] sendButton enabled: ${sendButton?.isEnabled}")
    }

    /**
     * Set permission status
     */
    fun setPermissionStatus(hasPermission: Boolean) {
        val oldPermission = this.hasPermission
        // true always shows the reply area. false shows the prompt, unless a chunk has already
        // arrived in this round; in that case the streamed content stays visible.
        this.hasPermission = hasPermission
        
        Timber.d("[ReplyView] setPermissionStatus: oldPermission=$oldPermission, newPermission=$hasPermission, isLoading=$isLoading")
        
        // Debug layout
        Timber.d("[ReplyView] noPermissionContainer visibility: ${noPermissionContainer.visibility}")
        Timber.d("[ReplyView] loadingContainer visibility: ${loadingContainer.visibility}")
        Timber.d("[ReplyView] contentContainer width: ${contentContainer.width}, height: ${contentContainer.height}")
        Timber.d("[ReplyView] ReplyView width: $width, height: $height")
        Timber.d("[ReplyView] ReplyView measured width: $measuredWidth, measured height: $measuredHeight")
        
        // Check if ReplyView has proper size
        val layoutParams = layoutParams
        Timber.d("[ReplyView] ReplyView layout params: $layoutParams")
        if (layoutParams != null) {
            Timber.d("[ReplyView] ReplyView layout params width: ${layoutParams.width}, height: ${layoutParams.height}")
        } else {
            Timber.w("[ReplyView] ReplyView layout params is null!")
        }
        
        // Show appropriate container based on permission
        if (hasPermission) {
            Timber.d("[ReplyView] Showing reply options (has permission)")
            replyScrollView.visibility = View.VISIBLE
            noPermissionContainer.visibility = View.GONE
            Timber.d("[ReplyView] Set replyScrollView to VISIBLE, noPermissionContainer to GONE")
        } else {
            // 处理非免费额度提示态：流式期间内容已显示时，保持新内容可见，避免被提示页盖住
            if (!hasStreamStarted) {
                replyScrollView.visibility = View.GONE
                noPermissionContainer.visibility = View.VISIBLE
                Timber.d("[ReplyView] Set replyScrollView to GONE, noPermissionContainer to VISIBLE")
            } else {
                Timber.d("[ReplyView] Streaming active, keep content visible")
                replyScrollView.visibility = View.VISIBLE
                noPermissionContainer.visibility = View.GONE
            }
            
            // Update no permission container styling
            noPermissionText.text = "今日免费额度已用尽\n订阅后可享受无限额度服务"
            // The prompt's text and colours are rewritten on every denied call, not only the first
            // one.
            subscribeButton.text = "立即订阅"
            
            subscribeButton.setBackgroundColor(context.getColor(R.color.youyou_primary))
            
            noPermissionContainer.setBackgroundColor(0xFFF5F5F5.toInt()) // Light gray background
            
            // Ensure text is visible
            noPermissionText.setTextColor(0xFF333333.toInt()) // Dark gray text
            subscribeButton.setTextColor(0xFFFFFFFF.toInt()) // White text
            
            // Ensure proper visibility
            noPermissionText.visibility = View.VISIBLE
            subscribeButton.visibility = View.VISIBLE
            
            // Force layout refresh
            noPermissionContainer.requestLayout()
            noPermissionContainer.invalidate()
            noPermissionText.requestLayout()
            noPermissionText.invalidate()
            subscribeButton.requestLayout()
            subscribeButton.invalidate()
            
            // Re-check the container size after the next layout pass
            post {
                // Runs after the current layout work. If the prompt still has zero width or
                // height, its params are replaced with MATCH_PARENT in both directions, which
                // drops the weight it was given in init.
                if (noPermissionContainer.width == 0 || noPermissionContainer.height == 0) {
                    Timber.w("[ReplyView] Container still has zero size, forcing layout again")
                    noPermissionContainer.layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                    noPermissionContainer.requestLayout()
                }
            }
            
            // Add debug info
            Timber.d("[ReplyView] No permission text set: ${noPermissionText.text}")
            Timber.d("[ReplyView] Subscribe button text set: ${subscribeButton.text}")
            Timber.d("[ReplyView] No permission container visibility: ${noPermissionContainer.visibility}")
            Timber.d("[ReplyView] No permission container width: ${noPermissionContainer.width}, height: ${noPermissionContainer.height}")
            Timber.d("[ReplyView] No permission text visibility: ${noPermissionText.visibility}")
            Timber.d("[ReplyView] Subscribe button visibility: ${subscribeButton.visibility}")
        }
        
        // Debug final visibility state
        Timber.d("[ReplyView] Final visibility - replyScrollView: ${replyScrollView.visibility}, noPermissionContainer: ${noPermissionContainer.visibility}")
        // Checked last, because both branches may have changed the scroller's visibility.
        updateDisclaimerVisibility()
    }

    /**
     * Set right buttons disabled state
     */
    fun setRightButtonsDisabled(disabled: Boolean) {
        // A later showLoadingState or hideLoadingState call overwrites this flag.
        shouldDisableRightButtons = disabled
        updateRightButtonsState()
    }

    // ==================== Thinking Dots Animation ====================

    /**
     * Start thinking dots animation
     */
    private fun startThinkingDotsAnimation() {
        // Repeated starts are ignored; a new start resets the count and empties the dots, and the
        // first dot appears after 400 ms.
        if (thinkingDotsAnimating) return
        thinkingDotsAnimating = true
        thinkingDotsCount = 0
        thinkingDotsView?.text = ""
        mainHandler.postDelayed(thinkingDotsRunnable, 400)
    }

    /**
     * Stop thinking dots animation
     */
    private fun stopThinkingDotsAnimation() {
        if (thinkingDotsAnimating) {
            thinkingDotsAnimating = false
            // Removing the queued tick, together with the flag check in DotsRunnable, means no
            // further tick reschedules itself.
            mainHandler.removeCallbacks(thinkingDotsRunnable)
            thinkingDotsView?.text = ""
        }
    }

    /**
     * Holds a reference to the view and checks thinkingDotsAnimating first on each run, so a tick
     * that was already dequeued when a stop happened exits without rescheduling.
     */
    internal class DotsRunnable(private val view: ReplyView) : Runnable {
        override fun run() {
            if (!view.thinkingDotsAnimating) return

            // Update dots count (0 -> 1 -> 2 -> 3 -> 0)
            view.thinkingDotsCount = (view.thinkingDotsCount + 1) % 4

            // Update dots text
            val dots = when (view.thinkingDotsCount) {
                // Every 400 ms the count goes 0, 1, 2, 3, 0, so one full cycle from no dots to
                // three takes 1.6 s.
                1 -> "·"
                2 -> "··"
                3 -> "···"
                else -> ""
            }
            view.thinkingDotsView?.text = dots

            // Schedule next update
            view.mainHandler.postDelayed(this, 400)
        }
    }

    // ==================== Gradient Animation ====================

    /**
     * Start gradient animation on selected preset text
     */
    private fun startGradientAnimation() {
        // Repeated starts are ignored, so the gradient phase is not reset when loading begins
        // again while the animation is still running.
        if (gradientAnimating) return
        gradientAnimating = true
        gradientAnimator?.cancel()
        // Runs linearly from 0 to 1 over 2 s and repeats until stopGradientAnimation cancels it.
        gradientAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000 // 2 seconds
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                val progress = (sin(animator.animatedValue as Float * 2 * PI - PI / 2) + 1) / 2
                // The sine turns linear time t into a back-and-forth offset: t = 0 gives 0, 0.25
                // gives 0.5, 0.5 gives 1, 0.75 gives 0.5 and 1 gives 0, so the gradient slides
                // across and back with no jump at each repeat. Each frame uses whatever view
                // selectedTitleView holds at that moment.
                selectedTitleView?.let { updateGradientShaderForView(it, progress.toFloat()) }
            }
        }
        gradientAnimator?.start()
    }

    /**
     * Stop gradient animation
     */
    private fun stopGradientAnimation() {
        if (!gradientAnimating) return
        gradientAnimating = false
        gradientAnimator?.cancel()
        gradientAnimator = null
        // Clearing this leaves the label's shader at its last offset until the chips are rebuilt.
        selectedTitleView = null
    }

    /**
     * Update LinearGradient shader for a view
     */
    companion object {
        /**
         * Builds a two-colour horizontal gradient as wide as the label text and shifts it left by
         * progress times that width. For example, width 80 and progress 0.5 place it from -40 to
         * 40, and CLAMP fills the rest of the text with the second colour.
         */
        private fun updateGradientShaderForView(view: TextView, progress: Float) {
            val textWidth = view.paint.measureText(view.text.toString())
            // At progress 1 the gradient ends at x = 0, so the whole label is in the second
            // colour; at progress 0 it spans the whole label.
            val shift = (textWidth * progress)

            // Gradient colors
            val color1 = "#FF33E4".toColorInt()  // 粉色
            val color2 = "#FFA033".toColorInt()  // 橙色

            val gradient = LinearGradient(
                -shift,
                0f,
                textWidth - shift,
                0f,
                color1,
                color2,
                Shader.TileMode.CLAMP
            )
            view.paint.shader = gradient
            // Force immediate redraw
            view.invalidate()
        }
    }

    private fun Float.dpToPx(): Float {
        // Converts dp to pixels with the display density; callers truncate with toInt, so 6 dp at
        // density 2.75 is 16.5 px and is used as 16.
        return this * context.resources.displayMetrics.density
    }
}
