/*
 * Builds the contact detail top bar from three parts: a shared title, a back icon wired to onBack,
 * and an actions slot that receives twelve captured states. The bar has a transparent background.
 * Both composable lambdas are created through rememberComposableLambda with fixed keys, so the
 * same keys are reused on every pass through invoke.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.material3.AppBarKt
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.graphics.Color
import com.cyderel.youyouai.presentation.auth.WelcomeActivityKtExternalSyntheticLambda1

/**
 * Stores the back callback and twelve states that are only passed on to the actions lambda; this
 * class reads none of their values.
 */
class ContactDetailScreenKtExternalSyntheticLambda48(
    onBack: Function0<Unit>,
    capturedState1: MutableState<*>,
    capturedState2: MutableState<*>,
    capturedState3: MutableState<*>,
    capturedState4: MutableState<*>,
    capturedState5: MutableState<*>,
    capturedState6: MutableState<*>,
    capturedState7: MutableState<*>,
    capturedState8: MutableState<*>,
    capturedState9: MutableState<*>,
    capturedState10: MutableState<*>,
    capturedState11: MutableState<*>,
    capturedState12: MutableState<*>,
) : Function2<Any?, Any?, Any?> {
    @JvmField val onBack: Function0<Unit> = onBack
    @JvmField val capturedState1: MutableState<*> = capturedState1
    /**
     * These five, along with capturedState11, are kept under the read-only State type, while the
     * other seven keep MutableState.
     */
    @JvmField val capturedState2: State<*> = capturedState2
    @JvmField val capturedState3: State<*> = capturedState3
    @JvmField val capturedState4: State<*> = capturedState4
    @JvmField val capturedState5: State<*> = capturedState5
    @JvmField val capturedState6: MutableState<*> = capturedState6
    @JvmField val capturedState7: MutableState<*> = capturedState7
    @JvmField val capturedState8: MutableState<*> = capturedState8
    @JvmField val capturedState9: MutableState<*> = capturedState9
    @JvmField val capturedState10: MutableState<*> = capturedState10
    @JvmField val capturedState11: State<*> = capturedState11
    @JvmField val capturedState12: MutableState<*> = capturedState12

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val composer = obj as ComposerImpl
        // When the masked flags equal 2 and the composer is skipping, it jumps to the group end
        // and nothing is rebuilt.
        if (((obj2 as Int) and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The title is a shared value taken from ContactsScreenKt, not a lambda built on each
            // call.
            val title = ContactsScreenKt.contactDetailTitleLambda
            val navigationIcon = ThreadMap_jvmKt.rememberComposableLambda(1536407745,
                WelcomeActivityKtExternalSyntheticLambda1(5, onBack), composer)
            val actions = ThreadMap_jvmKt.rememberComposableLambda(-1261932182,
                ContactDetailScreenKtExternalSyntheticLambda7(capturedState1, capturedState2, capturedState3,
                    capturedState4, capturedState5, capturedState6, capturedState7, capturedState8, capturedState9,
                    capturedState10, capturedState11, capturedState12), composer)
            // Colors come from topAppBarColors with Color.Transparent as the container color, so
            // the bar draws no fill of its own over what lies behind it.
            AppBarKt.TopAppBar_GHTll3U(title, null, navigationIcon, actions, 0.0f, null,
                TopAppBarDefaults.topAppBarColors_zjMxDiM(Color.Transparent, composer), composer, 3462, 178)
        }
        return Unit
    }
}
