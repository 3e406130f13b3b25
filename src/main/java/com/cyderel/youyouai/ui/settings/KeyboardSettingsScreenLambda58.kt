/*
 * Runs no-argument click handlers whose behavior depends on an id set by the constructor, reading
 * three untyped slots with different types for each id. Id 0 calls the plan callback and then
 * closes the menu. Id 1 checks a contact selection before flagging it as added. Every other id
 * closes the menu first and then calls the callback.
 */
package com.cyderel.youyouai.ui.settings

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import coil.compose.AsyncImagePainter
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.presentation.feedback.`FeedbackActivityKt$FeedbackScreen$saveImageToGallery$1`
import com.cyderel.youyouai.ui.message.AppToastCenter
import com.cyderel.youyouai.ui.splash.SplashActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 类的功能：KeyboardSettingsScreenKt 中生成的同名 lambda 实现薄壳。
@Suppress("UNCHECKED_CAST")
class KeyboardSettingsScreenLambda58 : Function0<Unit> {
    /**
     * The constructor chooses the branch: the menu form sets 4, the contact form sets 1, the
     * general form takes any id. (Ids 2, saving the feedback page's QR image, and 3, logging out,
     * are FeedbackActivity.kt and presentation/profile/LogoutDialog.kt now.)
     */
    private val `$id`: Int

    private val `$third`: Any?

    private val `$first`: Any?

    private val `$second`: Any?

    constructor(showPlanMenu: MutableState<*>, onPlanSelected: Function1<*, *>, plan: List<*>) : super() {
        // 4 has no branch of its own, so it reaches else: the menu closes before the stored list
        // goes, unchanged, to the callback.
        `$id` = 4
        `$third` = showPlanMenu
        `$first` = onPlanSelected
        `$second` = plan
    }

    constructor(selected: State<*>, error: MutableState<*>, showAdded: MutableState<*>) : super() {
        `$id` = 1
        `$first` = selected
        `$third` = error
        `$second` = showAdded
    }

    constructor(first: Any?, second: Any?, third: Any?, id: Int) : super() {
        `$id` = id
        `$first` = first
        `$second` = second
        `$third` = third
    }

    override fun invoke() {
        when (`$id`) {
            // KeyboardSettingsScreenLambda56 builds this form with the callback, the plan enum and
            // the menu state, in that order.
            0 -> {
                val onPlanSelected = `$first` as Function1<Any?, Unit>
                val plan = `$second` as Enum<*>
                val showPlanMenu = `$third` as MutableState<Boolean>
                onPlanSelected(plan)
                showPlanMenu.value = false
            }

            1 -> {
                val selected = `$first` as State<Set<*>>
                val error = `$third` as MutableState<String>
                val showAdded = `$second` as MutableState<Boolean>
                // Example: with one contact selected the size is 1, so only the warning toast
                // appears and both states keep their values; two or more clear the error and set
                // showAdded.
                if (selected.value.size < 2) {
                    AppToastCenter.showWarning("\u8bf7\u81f3\u5c11\u9009\u62e9 2 \u4f4d\u8054\u7cfb\u4eba")
                } else {
                    error.value = ""
                    showAdded.value = true
                }
            }

            else -> {
                val showPlanMenu = `$third` as MutableState<Boolean>
                val onPlanSelected = `$first` as Function1<Any?, Unit>
                showPlanMenu.value = false
                onPlanSelected(`$second`)
            }
        }
    }
}
