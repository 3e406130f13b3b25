/*
 * Renders one of a dozen small pieces of composable content, chosen by classId and fed by the
 * stored string. Ids 0, 6, 8 and 9 draw the string as Text. Ids 3 and 4 show fixed text when the
 * string is empty. Id 7 draws a copy icon that uses the string as its description. The remaining
 * ids hand the string to composables from the contacts, onboarding and settings screens. Branches
 * that draw directly first check whether the composer may skip them.
 */
package com.cyderel.youyouai.ui.components

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.painter.Painter
import com.cyderel.youyouai.R
import com.cyderel.youyouai.presentation.contacts.ContactsScreenKt
import com.cyderel.youyouai.presentation.onboarding.OnboardingScreenKt
import com.cyderel.youyouai.ui.settings.ComposePreferenceUtilsKt
import kotlin.jvm.functions.Function2
import kotlin.reflect.TypesJVMKt

class VersionUpdatePromptLambda3 : Function2<Composer, Int, Unit> {
    /**
     * Selects the branch in invoke. Any value outside 0 to 10 falls through to the SectionTitle
     * branch.
     */
    val classId: Int
    val value: String

    constructor(value: String, classId: Int) {
        this.classId = classId
        this.value = value
    }

    /**
     * Stores i1 as the selector and ignores its classId argument, so ("x", 0, 5) behaves like
     * ("x", 5).
     */
    constructor(value: String, classId: Int, i1: Int) {
        this.classId = i1
        this.value = value
    }

    override fun invoke(p1: Composer, p2: Int) {
        // Throws ClassCastException if the composer passed in is not a ComposerImpl.
        val composer = p1 as ComposerImpl
        var value: String
        when (this.classId) {
            0 -> {
                value = this.value
                // Skips when the low two bits equal 2 and the composer allows skipping. For
                // example, p2 = 6 gives 6 and 3 = 2, so the earlier output is kept, while p2 = 1
                // gives 1 and the text is drawn.
                if ((p2 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g(value, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0,
                            0, 131070)
                }
            }
            1 -> {
                value = this.value
                // The delegating branches make no skip check of their own and pass flags built
                // from a constant instead of p2.
                ContactsScreenKt.ContactTagPill(value, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            2 -> {
                value = this.value
                ContactsScreenKt.`ContactTagPill$1`(value, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            3 -> {
                // Placeholder shown when no text is given
                value = "\u60a8\u5bf9Yomoa AI\u6709\u54ea\u4e9b\u95ee\u9898\u6216\u5efa\u8bae\uff1f"
                if ((p2 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // An empty stored string shows the placeholder. "" gives the fixed text, while
                    // "abc" is shown as is.
                    val text: String = if (this.value.length <= 0) value else this.value
                    // The color is derived from the theme's onSurfaceVariant with 0.5f, read
                    // through LocalColorScheme so it follows the active color scheme.
                    val color = Color.`copy_wmQWz5c$default`(0.5f,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant)
                    TextKt.Text__4IGK_g(text, null, color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                            0, 0, 131066)
                }
            }
            4 -> {
                // Same fallback as branch 3, but with a different fixed title and the default text
                // color.
                value = "\u95ee\u9898\u53cd\u9988"
                if ((p2 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g(if (this.value.length <= 0) value else this.value, null, 0L, 0L, null, null,
                            0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                }
            }
            5 -> {
                OnboardingScreenKt.StatusChip(this.value, composer, AnchoredGroupPath.updateChangedFlags(49))
            }
            6 -> {
                value = this.value
                if ((p2 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g(value, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0,
                            0, 131070)
                }
            }
            7 -> {
                value = this.value
                if ((p2 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Uses the stored string as the icon's content description, with a fixed size
                    // of 16 and a fixed tint.
                    val painter: Painter = TypesJVMKt.painterResource(R.drawable.ic_copy_new, 0, composer)
                    val tint = ColorKt.Color(2149194525L)
                    val modifier: Modifier = SizeKt.size_3ABfNKs(Modifier.Companion, 16f)
                    IconKt.Icon_ww6aTOc_2(painter, value, modifier, tint, composer, 3456, 0)
                }
            }
            8 -> {
                value = this.value
                if ((p2 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g(value, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0,
                            0, 131070)
                }
            }
            9 -> {
                value = this.value
                if ((p2 and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g(value, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0,
                            0, 131070)
                }
            }
            10 -> {
                value = this.value
                ComposePreferenceUtilsKt.SettingsSectionHeader(value, composer, AnchoredGroupPath.updateChangedFlags(7))
            }
            else -> {
                // Catches every selector not matched above, including negative numbers.
                value = this.value
                ComposePreferenceUtilsKt.SectionTitle(value, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
        }
    }
}
