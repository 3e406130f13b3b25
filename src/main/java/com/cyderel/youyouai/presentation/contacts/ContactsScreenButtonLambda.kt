/*
 * Renders one of two text buttons, chosen by classId. Each is wired to a click handler that is
 * remembered and built from the model, the name state and the error state. The first button is
 * enabled only for a non-blank name while nothing is loading. The second is enabled whenever
 * nothing is loading.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.material3.CardKt
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState

class ContactsScreenButtonLambda(
    val model: ContactsViewModel,
    val name: MutableState<Any?>,
    val createError: MutableState<Any?>,
    val isLoading: MutableState<*>,
    val classId: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // classId 0 builds its handler with action id 0. Any other classId builds it with action
        // id 1.
        when (this.classId) {
            0 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The handler is rebuilt only when the model instance changes, so the same
                    // name and createError state objects stay bound to it.
                    val changedInstance = composer.changedInstance(model)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === `Composer$Companion`.Empty) {
                        onClick = ContactsScreenActionLambda(model, name, createError, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    // Enabled only for a non-blank name while no request is running
                    val enabled = !(name.value as String).isBlank() && !(isLoading.value as Boolean)
                    CardKt.TextButton(onClick as Function0<*>, null, enabled, null, null, null, ContactsScreenKt.`_lambda$_650020163`, composer, 805306368, 506)
                }
            }
            else -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val changedInstance = composer.changedInstance(model)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === `Composer$Companion`.Empty) {
                        onClick = ContactsScreenActionLambda(model, name, createError, 1)
                        composer.updateRememberedValue(onClick)
                    }
                    // This button does not check the name. Only isLoading gates it, so it stays
                    // usable when the name is blank.
                    CardKt.TextButton(onClick as Function0<*>, null, !(isLoading.value as Boolean), null, null, null, ContactsScreenKt.`_lambda$_1414592858`, composer, 805306368, 506)
                }
            }
        }
    }
}
