/*
 * Draws one of two composable bodies chosen by classId. Body 0 is a size-36 icon button that runs
 * the held action and is enabled only when the held flag is false. Any other id shows
 * ProfileFragmentKt.ContactBottomSheet with the same action and flag. The first constructor sets
 * classId to 0, and the second takes the id from its caller.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.cyderel.youyouai.presentation.profile.ProfileFragmentKt

class ContactsScreenKtExternalSyntheticLambda20 : Function2<Any?, Any?, Any?> {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: Boolean
    @JvmField val `f$1`: Function0<*>

    constructor(disabled: Boolean, action: Function0<*>) {
        this.`$r8$classId` = 0
        this.`f$0` = disabled
        this.`f$1` = action
    }

    override fun invoke(receiver: Any?, changed: Any?): Any? {
        when (`$r8$classId`) {
            0 -> {
                val composer = receiver as ComposerImpl
                // The body is skipped when the low two bits of changed equal 2 and the composer
                // allows skipping; changed 6 gives 6 and 3 = 2, while 0 or 1 still draw.
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A true f$0 disables the button.
                    val enabled = !`f$0`
                    val modifier = SizeKt.size_3ABfNKs(Modifier, 36f)
                    val icon = ContactsScreenKt.`lambda$406258847`
                    CardKt.IconButton(`f$1`, modifier, enabled, null, icon, composer, 196656, 24)
                }
                return Unit
            }
            1 -> {
                val composer = receiver as ComposerImpl
                // Branch 1 and the fallback make the same call, so every id other than 0 behaves
                // alike. There is no skip check here, and f$1 and f$0 are passed in the reverse of
                // their order in the constructor.
                ProfileFragmentKt.ContactBottomSheet(AnchoredGroupPath.updateChangedFlags(433), composer, `f$1`, `f$0`)
            }
            else -> {
                val composer = receiver as ComposerImpl
                ProfileFragmentKt.ContactBottomSheet(AnchoredGroupPath.updateChangedFlags(433), composer, `f$1`, `f$0`)
            }
        }
        return Unit
    }

    /**
     * Any classId other than 0 selects the bottom-sheet body in invoke.
     */
    constructor(disabled: Boolean, action: Function0<*>, changedFlags: Int, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = disabled
        this.`f$1` = action
    }
}
