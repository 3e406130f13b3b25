/*
 * Maps a fixed integer classId to one zero-argument action run against the held Context, so that
 * one class can serve as many different callbacks. Invoking it does one of three things: it starts
 * an activity, it shows a short toast, or it tries to open a storage location. In the storage
 * cases any exception is caught and handed, together with the context, to TuplesKt.toast$default.
 * Only classId 1 yields a value other than Unit, namely whatever
 * createNavController$NavHostControllerKt__NavHostController_androidKt returns for the context.
 */
package com.cyderel.youyouai.presentation.auth

import android.content.Context
import kotlin.TuplesKt
import kotlin.UnsignedKt

/**
 * 欢迎页及相关页面的无参回调，按 classId 分派：
 * 打开页面、创建导航控制器、弹出提示或打开文件目录。
 */
class WelcomeActionLambda(private val context: Context, private val classId: Int) : () -> Any? {
    /**
     * Ids 0 and 4 start the same activity. Any id above 10 or below 0 reaches the else branch.
     */
    override fun invoke(): Any? {
        when (classId) {
            0 -> context.startActivity(android.content.Intent(context, com.cyderel.youyouai.presentation.privacy.PrivacyPolicyActivity::class.java))
            // This is the only branch that returns early, so its caller receives the built value
            // instead of Unit.
            1 -> return androidx.core.os.BundleCompat.`createNavController$NavHostControllerKt__NavHostController_androidKt`(context)
            2 -> context.startActivity(android.content.Intent(context, com.cyderel.youyouai.presentation.feedback.FeedbackActivity::class.java))
            3 -> context.startActivity(android.content.Intent(context, com.cyderel.youyouai.presentation.account.AccountManagementActivity::class.java))
            4 -> context.startActivity(android.content.Intent(context, com.cyderel.youyouai.presentation.privacy.PrivacyPolicyActivity::class.java))
            5 -> android.widget.Toast.makeText(context, "请选择套餐后点击\u201C立即解锁\u201D完成订阅", android.widget.Toast.LENGTH_SHORT).show()
            6 -> android.widget.Toast.makeText(context, "购买功能待实现", android.widget.Toast.LENGTH_SHORT).show()
            7 -> android.widget.Toast.makeText(context, "恢复购买功能待实现", android.widget.Toast.LENGTH_SHORT).show()
            8 -> android.widget.Toast.makeText(context, "协议页面待实现", android.widget.Toast.LENGTH_SHORT).show()
            9 -> {
                // Failures from building or starting the intent, such as no activity being able to
                // handle it, are caught and reported instead of escaping the callback.
                try {
                    context.startActivity(UnsignedKt.buildPrimaryStorageIntent("data/rime"))
                } catch (e: Exception) {
                    TuplesKt.`toast$default`(context, e)
                }
            }
            10 -> {
                try {
                    // Builds a DocumentsContract root URI from the app's provider authority and
                    // the root id "files", then asks the system to view it with ACTION_VIEW.
                    val rootUri = android.provider.DocumentsContract.buildRootUri(
                        "com.cyderel.youyouai.provider",
                        "files"
                    )
                    context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, rootUri))
                } catch (e: Exception) {
                    TuplesKt.`toast$default`(context, e)
                }
            }
            else -> {
                try {
                    // Same path as id 9, but an empty string is passed to
                    // buildPrimaryStorageIntent.
                    context.startActivity(UnsignedKt.buildPrimaryStorageIntent(""))
                } catch (e: Exception) {
                    TuplesKt.`toast$default`(context, e)
                }
            }
        }
        // Unit keeps the Any? result uniform for every branch except id 1.
        return Unit
    }
}
