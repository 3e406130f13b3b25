/*
 * Dispatches on an integer id fixed at construction, so one class can serve wherever a
 * three-argument function is expected. invoke casts its three untyped arguments to the types the
 * chosen branch needs. For id 0 these are an Int, a String and a FcitxAPI.AddonDep, which go to a
 * Fcitx helper whose result is returned. For every other id they are a layout scope, the Composer
 * and an Int of change flags, and the branch either skips or emits a loading column, a section
 * header or a single Text before returning Unit. The id never changes, so an instance always takes
 * the same branch.
 */
package com.cyderel.youyouai.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyderel.youyouai.R

// classId selects which of the shared bodies this instance runs.
class FcitxLambda1(private val classId: Int) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Only the chosen branch's casts run, and a wrong-type or null argument makes that cast throw.
     * Only branch 0 returns a value of its own. Every other branch falls through to the final
     * return Unit, which is the result Compose content lambdas are expected to give.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId) {
            // The three arguments keep the order in which they arrived, and the helper's result is
            // returned directly, bypassing the return Unit at the end.
            0 -> return Fcitx.`$r8$lambda$3qVk2cP0_IPgKmgCTIL34zmvs8Y`(
                p1 as Int,
                p2 as String,
                p3 as FcitxAPI.AddonDep
            )
            1 -> {
                val columnScope = p1 as androidx.compose.foundation.layout.ColumnScope
                val composer = p2 as Composer
                // p3 carries Compose change flags, and the test is true only when bit 0x1 is clear
                // and bit 0x10 is set. For example, p3 = 16 gives 16 and 17 = 16, so the body is
                // skipped if the composer also allows skipping. p3 = 17 gives 17 and p3 = 0 gives
                // 0, so the body is always composed. When skipped, skipToGroupEnd keeps the
                // content emitted for this group last time.
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The 32.dp padding is applied on all sides, and the children are centred
                    // horizontally with 16.dp between the spinner and the text.
                    Column(
                        modifier = Modifier
                            .padding(32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // No progress value is passed, so the spinner animates indefinitely while
                        // this content is shown. Its size is 48.dp, and its colour is read from
                        // the theme's primary colour during composition.
                        CircularProgressIndicator(
                            modifier = Modifier.size(48.dp),
                            color = MaterialTheme.colorScheme.primary
                        )
                        // The label is a string literal, not a resource, so it does not follow the
                        // app's locale. Its font size is fixed at 16.sp.
                        Text(
                            text = "正在处理...",
                            fontSize = 16.sp
                        )
                    }
                }
            }
            2 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                // This is the same skip test as in branch 1, and every composable branch down to
                // the else uses it unchanged, so a flags value that skips here skips in all of
                // them.
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // button_cancel is rendered by ids 2, 7, 9, 11, 14, 15, 21 and 23. Changing
                    // the resource changes all of them, while changing the reference here changes
                    // only id 2.
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.button_cancel)
                    )
                }
            }
            3 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The text is resolved through stringResource during composition, so it
                    // follows the current configuration's locale.
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contact_notes_save)
                    )
                }
            }
            4 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only id 4 uses contacts_edit_name.
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contacts_edit_name)
                    )
                }
            }
            5 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // contacts_merge_button is shared with id 10 and is a different resource from
                    // contacts_multi_merge, which ids 20 and 25 use.
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contacts_merge_button)
                    )
                }
            }
            6 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Ids 6 and 18 both render contacts_login_button.
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contacts_login_button)
                    )
                }
            }
            7 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.button_cancel)
                    )
                }
            }
            8 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // button_confirm is shared by ids 8 and 13, whereas ids 27 and 28 show a
                    // hard-coded literal instead of a resource.
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.button_confirm)
                    )
                }
            }
            9 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.button_cancel)
                    )
                }
            }
            10 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contacts_merge_button)
                    )
                }
            }
            11 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.button_cancel)
                    )
                }
            }
            12 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // contacts_delete_action, used only by id 12, is a different resource from
                    // contacts_multi_delete, which ids 22 and 26 use.
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contacts_delete_action)
                    )
                }
            }
            13 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.button_confirm)
                    )
                }
            }
            14 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.button_cancel)
                    )
                }
            }
            15 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.button_cancel)
                    )
                }
            }
            16 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Id 16 is the only branch that uses button_retry.
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.button_retry)
                    )
                }
            }
            17 -> {
                // This branch expects a LazyItemScope rather than a RowScope, so it fits lazy-list
                // item content. Passing a RowScope or ColumnScope here makes the cast throw.
                val lazyItemScope = p1 as androidx.compose.foundation.lazy.LazyItemScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The header receives the resolved favourites label and 8.dp as its second
                    // argument. How that size is used is up to ContactsSectionHeader.
                    com.cyderel.youyouai.presentation.contacts.ContactsSectionHeader(
                        stringResource(R.string.contacts_favorites),
                        8.dp
                    )
                }
            }
            18 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contacts_login_button)
                    )
                }
            }
            19 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only id 19 uses contacts_open_chat_app.
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contacts_open_chat_app)
                    )
                }
            }
            20 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contacts_multi_merge)
                    )
                }
            }
            21 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.button_cancel)
                    )
                }
            }
            22 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contacts_multi_delete)
                    )
                }
            }
            23 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.button_cancel)
                    )
                }
            }
            24 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // contacts_multi_cancel, used by id 24, is a separate resource from
                    // button_cancel, so the two can be worded differently.
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contacts_multi_cancel)
                    )
                }
            }
            25 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contacts_multi_merge)
                    )
                }
            }
            26 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.contacts_multi_delete)
                    )
                }
            }
            27 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Ids 27 and 28 render the same literal and behave identically. Being
                    // literals, they bypass string resources and ignore the locale.
                    androidx.compose.material3.Text(
                        text = "确定"
                    )
                }
            }
            28 -> {
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.material3.Text(
                        text = "确定"
                    )
                }
            }
            else -> {
                // Any id outside 0 to 28, negative ids included, lands here.
                val rowScope = p1 as androidx.compose.foundation.layout.RowScope
                val composer = p2 as Composer
                if ((p3 as Int) and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Unlike the other labels, this one sets a style and a colour: bodyMedium
                    // typography, and onSurfaceVariant with its alpha lowered to 0.8, so the text
                    // is drawn partly transparent.
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.onboarding_skip),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f)
                    )
                }
            }
        }
        // Every id except 0 reaches this return, whether its content was composed or skipped.
        return Unit
    }
}
