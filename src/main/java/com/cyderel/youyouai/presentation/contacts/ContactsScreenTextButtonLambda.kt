/*
 * Renders one of two text buttons, chosen by classId. Each uses a click handler remembered on
 * first composition that resets the dialog states through ContactsScreenResetLambda. Reset ids 5
 * and 4 both set dialogVisible to false and dialogText to an empty string, so the two buttons
 * differ only in their label content.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.material3.CardKt
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState

class ContactsScreenTextButtonLambda(
    val dialogVisible: MutableState<Any?>,
    val dialogText: MutableState<Any?>,
    val classId: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (this.classId) {
            0 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The handler is remembered with no key, so it is built once. It stays bound
                    // to the first dialogVisible and dialogText state objects it received.
                    var onClick = composer.rememberedValue()
                    if (onClick === `Composer$Companion`.Empty) {
                        onClick = ContactsScreenResetLambda(dialogVisible, dialogText, 5)
                        composer.updateRememberedValue(onClick)
                    }
                    // The trailing 510 and 805306374 are the default and changed flag masks passed
                    // through to TextButton unchanged.
                    CardKt.TextButton(onClick as Function0<*>, null, false, null, null, null, ContactsScreenKt.`lambda$1721696703`, composer, 805306374, 510)
                }
            }
            else -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This branch covers every classId other than 0 and uses reset id 4.
                    var onClick = composer.rememberedValue()
                    if (onClick === `Composer$Companion`.Empty) {
                        onClick = ContactsScreenResetLambda(dialogVisible, dialogText, 4)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<*>, null, false, null, null, null, ContactsScreenKt.`lambda$1472648488`, composer, 805306374, 510)
                }
            }
        }
    }
}
