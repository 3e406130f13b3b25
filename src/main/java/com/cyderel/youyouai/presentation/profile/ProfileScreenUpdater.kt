/*
 * Replays ProfileScreen with the arguments captured at construction and serves as the restart body
 * for its composition scope.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.data.local.YouYouPreferences
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

class ProfileScreenUpdater(
    private val preferences: YouYouPreferences,
    private val callback1: Function0<Unit>,
    private val callback2: Function0<Unit>,
    private val callback3: Function0<Unit>,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val weight: Float,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, n: Int) {
        // Runs ProfileScreen again with the captured arguments when its scope recomposes.
        val content: @Composable () -> Unit = {
            ProfileScreen(
                preferences,
                callback1,
                callback2,
                callback3,
                flag1,
                flag2,
                weight.dp,
            )
        }
        // The content lambda is invoked directly with the caller's composer and a fixed second
        // argument of 1, so ProfileScreen composes into the current scope. weight is converted to
        // Dp on every run.
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer, Int, Unit>).invoke(composer, 1)
    }
}
