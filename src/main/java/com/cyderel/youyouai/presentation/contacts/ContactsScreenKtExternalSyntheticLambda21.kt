/*
 * Supplies composable bodies that each read or update one held MutableState: icon and text buttons
 * whose click handlers are built from the state, outlined text fields bound to its text, a plain
 * text of its value and a length counter. The classId set at construction picks the body each time
 * invoke runs. The Compose runtime passes in the composer and the changed flags. Handlers are made
 * on the first composition and stored in the composer's remembered slots, so later passes reuse
 * them.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.`RowScope$_CC`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode
import com.cyderel.youyouai.presentation.auth.PhoneLoginActivityKtExternalSyntheticLambda5
import com.cyderel.youyouai.presentation.feedback.`ComposableSingletons$FeedbackActivityKt`
import com.cyderel.youyouai.presentation.presets.PresetsFragmentKt
import com.cyderel.youyouai.presentation.profile.PurchaseActivityKt

/**
 * One captured MutableState drives thirteen bodies, selected by classId: 0 to 12 and the fallback
 * (8, the feedback description's hint and counter, is in FeedbackActivity.kt now). In branches that read the state's value, the value must be a String, or the cast fails during
 * composition.
 */
class ContactsScreenKtExternalSyntheticLambda21 : Function2<Any?, Any?, Any?> {
    /**
     * Set once by the constructor; invoke dispatches on it, and no branch changes it.
     */
    @JvmField val `$r8$classId`: Int
    /**
     * Every branch either reads this state or passes it to a handler it builds.
     */
    @JvmField val `f$0`: MutableState<*>

    constructor(state: MutableState<*>, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = state
    }

    /**
     * Each branch casts receiver to ComposerImpl and changed to Int, then checks whether it may
     * skip. When changed and 3 equals 2 and the composer is skipping, it calls skipToGroupEnd and
     * draws nothing new; changed 2 or 6 can skip, while 0, 1 or 3 draw.
     */
    override fun invoke(receiver: Any?, changed: Any?): Any? {
        when (`$r8$classId`) {
            0 -> {
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The handler comes from the composer's next remembered slot. On the first
                    // composition that slot holds Composer.Companion.Empty, so a handler built
                    // from the state with id 14 is stored there. No key is compared, so later
                    // passes keep the handler that was stored first, along with the state it
                    // captured.
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Companion.Empty) {
                        onClick = PhoneLoginActivityKtExternalSyntheticLambda5(`f$0`, 14)
                        composer.updateRememberedValue(onClick)
                    }
                    // The third argument is the slot that
                    // ContactsScreenKtExternalSyntheticLambda20 fills with its enabled value, and
                    // here it is false.
                    CardKt.IconButton(onClick as Function0<Unit>, SizeKt.size_3ABfNKs(Modifier, 36f), false,
                            null, ContactsScreenKt.`_lambda$_1178563498`, composer, 196662, 28)
                }
                return Unit
            }
            1 -> {
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val state = `f$0`
                    // The value is read during composition, so a change to the state makes this
                    // body recompose with the new text.
                    val value = state.value as String
                    var onValueChange = composer.rememberedValue()
                    if (onValueChange === Composer.Companion.Empty) {
                        // Typed text goes to ContactsScreenKtExternalSyntheticLambda8 with id 2.
                        // Branches 6 and 7 use the same class with ids 8 and 7, and each is cached
                        // once per slot like the click handlers.
                        onValueChange = ContactsScreenKtExternalSyntheticLambda8(state, 2)
                        composer.updateRememberedValue(onValueChange)
                    }
                    // The field fills the available width and takes
                    // ContactsScreenKt.lambda$219401971 in its seventh argument. The boolean in
                    // the fifteenth argument is false here but true in branches 6 and 7.
                    OutlinedTextFieldKt.OutlinedTextField(value, onValueChange as Function1<String, Unit>, SizeKt.FillWholeMaxWidth, false,
                            null, null, ContactsScreenKt.`lambda$219401971`, null, null, null, false, null, null,
                            null, false, 0, 0, null, null, composer, 12583344, 0, 8388472)
                }
                return Unit
            }
            2 -> {
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Companion.Empty) {
                        // Branches 2 to 5 draw the same TextButton. They differ only in the
                        // handler id (11, 10, 9, 16) and in the content lambda.
                        onClick = PhoneLoginActivityKtExternalSyntheticLambda5(`f$0`, 11)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                            ContactsScreenKt.`lambda$1890745555`, composer, 805306374, 510)
                }
                return Unit
            }
            3 -> {
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Companion.Empty) {
                        onClick = PhoneLoginActivityKtExternalSyntheticLambda5(`f$0`, 10)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                            ContactsScreenKt.`_lambda$_1366311349`, composer, 805306374, 510)
                }
                return Unit
            }
            4 -> {
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Companion.Empty) {
                        onClick = PhoneLoginActivityKtExternalSyntheticLambda5(`f$0`, 9)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                            ContactsScreenKt.`_lambda$_2011222796`, composer, 805306374, 510)
                }
                return Unit
            }
            5 -> {
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Companion.Empty) {
                        onClick = PhoneLoginActivityKtExternalSyntheticLambda5(`f$0`, 16)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                            ContactsScreenKt.`_lambda$_1742776761`, composer, 805306374, 510)
                }
                return Unit
            }
            6 -> {
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val state = `f$0`
                    val value = state.value as String
                    var onValueChange = composer.rememberedValue()
                    if (onValueChange === Composer.Companion.Empty) {
                        onValueChange = ContactsScreenKtExternalSyntheticLambda8(state, 8)
                        composer.updateRememberedValue(onValueChange)
                    }
                    // Same field as branch 1 except for its content lambda, the true fifteenth
                    // argument and its second flag value, which branch 7 shares.
                    OutlinedTextFieldKt.OutlinedTextField(value, onValueChange as Function1<String, Unit>, SizeKt.FillWholeMaxWidth, false,
                            null, null, ContactsScreenKt.`_lambda$_891227970`, null, null, null, false, null, null,
                            null, true, 0, 0, null, null, composer, 12583344, 12582912, 8257400)
                }
                return Unit
            }
            7 -> {
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val state = `f$0`
                    val value = state.value as String
                    var onValueChange = composer.rememberedValue()
                    if (onValueChange === Composer.Companion.Empty) {
                        onValueChange = ContactsScreenKtExternalSyntheticLambda8(state, 7)
                        composer.updateRememberedValue(onValueChange)
                    }
                    OutlinedTextFieldKt.OutlinedTextField(value, onValueChange as Function1<String, Unit>, SizeKt.FillWholeMaxWidth, false,
                            null, null, ContactsScreenKt.`_lambda$_1287061401`, null, null, null, false, null, null,
                            null, true, 0, 0, null, null, composer, 12583344, 12582912, 8257400)
                }
                return Unit
            }
            9 -> {
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Companion.Empty) {
                        // Branches 9, 11 and 12 follow the TextButton shape of branches 2 to 5
                        // with handler ids 17, 20 and 27. Their content comes from the feedback,
                        // presets and purchase screens.
                        onClick = PhoneLoginActivityKtExternalSyntheticLambda5(`f$0`, 17)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                            `ComposableSingletons$FeedbackActivityKt`.`_lambda$_2078385052`, composer, 805306374, 510)
                }
                return Unit
            }
            10 -> {
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Shows the state's current text in a plain Text.
                    TextKt.Text__4IGK_g(`f$0`.value as String, null, 0L, 0L, null, null, 0L, null, 0L, 0, false,
                            0, 0, null, composer, 0, 0, 131070)
                }
                return Unit
            }
            11 -> {
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Companion.Empty) {
                        onClick = PhoneLoginActivityKtExternalSyntheticLambda5(`f$0`, 20)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                            PresetsFragmentKt.`lambda$1216170303`, composer, 805306374, 510)
                }
                return Unit
            }
            12 -> {
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Companion.Empty) {
                        onClick = PhoneLoginActivityKtExternalSyntheticLambda5(`f$0`, 27)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null,
                            PurchaseActivityKt.`lambda$118962810`, composer, 805306374, 510)
                }
                return Unit
            }
            else -> {
                // Reached by classId 8 and by any id not listed above, such as 13 or -1.
                val composer = receiver as ComposerImpl
                if (((changed as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The counter is the text's length over a fixed 100. "hello" gives "5/100" and
                    // an empty string gives "0/100". Nothing here caps the length, so 120
                    // characters show as "120/100".
                    val counter = "${(`f$0`.value as String).length}/100"
                    // Style and color come from the LocalTypography and LocalColorScheme
                    // composition locals, so the counter follows whatever theme provides them.
                    val labelSmall = (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall
                    TextKt.Text__4IGK_g(counter, null,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null,
                            null, 0L, null, 0L, 0, false, 0, 0, labelSmall, composer, 0, 0, 65530)
                }
                return Unit
            }
        }
    }
}
