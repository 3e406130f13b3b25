/*
 * Serves as the recompose callback for two composables, chosen by which constructor ran. The
 * constructor sets kind and stores either a title String or a Modifier in the shared target field.
 * invoke switches on kind, casts target back and calls RowSwitchItem or IOSStyleSwitch with the
 * stored checked, callback and enabled values.
 */
package com.cyderel.youyouai.ui.settings

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class SimplifiedKeyboardSettingsScreenLambda8 : Function2<ComposerImpl, Int, Unit> {
    // 0 recomposes RowSwitchItem, any other value IOSStyleSwitch
    val kind: Int
    /**
     * Holds the title when kind is 0 and the Modifier otherwise. invoke's casts rely on this
     * pairing and would throw ClassCastException if it broke.
     */
    val target: Any?
    val checked: Boolean
    val onCheckedChange: (Boolean) -> Unit
    val enabled: Boolean
    /**
     * Caller flags saved at construction; invoke uses these, not the flags it receives.
     */
    val changed: Int

    constructor(
        title: String,
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        enabled: Boolean,
        changed: Int
    ) {
        kind = 0
        target = title
        this.checked = checked
        this.onCheckedChange = onCheckedChange
        this.enabled = enabled
        this.changed = changed
    }

    /**
     * The incoming flags are ignored. For example, a stored changed of 6 becomes 6 or 1 = 7 before
     * updateChangedFlags.
     */
    override fun invoke(composer: ComposerImpl, flags: Int) {
        when (kind) {
            0 -> {
                val title = target as String
                RowSwitchItem(
                    title,
                    checked,
                    onCheckedChange,
                    enabled,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(changed or 1)
                )
            }
            else -> {
                val modifier = target as Modifier
                IOSStyleSwitch(
                    checked,
                    onCheckedChange,
                    enabled,
                    modifier,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(changed or 1)
                )
            }
        }
    }

    /**
     * Argument order mirrors IOSStyleSwitch's parameters, with the Modifier stored in target.
     */
    constructor(
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        enabled: Boolean,
        modifier: Modifier,
        changed: Int
    ) {
        kind = 1
        this.checked = checked
        this.onCheckedChange = onCheckedChange
        this.enabled = enabled
        target = modifier
        this.changed = changed
    }
}
