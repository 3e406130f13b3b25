package com.cyderel.youyouai.ui.components

import androidx.compose.material3.CardKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import com.cyderel.youyouai.manager.VersionCheckManager
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

/**
 * Composable body chosen by classId: 1 draws a text button, and any other value re-enters
 * VersionUpdatePrompt.
 */
class VersionUpdatePromptLambda0 : Function2<Composer, Int, Unit> {
    val classId: Int
    val manager: VersionCheckManager

    constructor(manager: VersionCheckManager) {
        this.classId = 1
        this.manager = manager
    }

    /**
     * The second argument is ignored; classId comes from the third.
     */
    constructor(manager: VersionCheckManager, i: Int, i1: Int) {
        this.classId = i1
        this.manager = manager
    }

    override fun invoke(p1: Composer, p2: Int) {
        val composer = p1 as ComposerImpl
        when (this.classId) {
            0 -> {
                CustomToastKt.VersionUpdatePrompt(this.manager, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            1 -> {
                // When the low two bits of p2 equal 2, no input changed, so the group is skipped
                // if the composer allows it.
                if ((p2 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The click handler is remembered and only rebuilt when the manager instance changes
                    val changedInstance = composer.changedInstance(this.manager)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick == Composer.Empty) {
                        onClick = VersionUpdatePromptLambda1(this.manager, 1)
                        composer.updateRememberedValue(onClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                            CustomToastKt.`lambda$2075597226`, composer, 805306368, 510)
                }
            }
            else -> {
                CustomToastKt.VersionUpdatePrompt(this.manager, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
        }
        return
    }
}
