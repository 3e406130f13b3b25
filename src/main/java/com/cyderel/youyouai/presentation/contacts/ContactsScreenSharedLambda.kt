/*
 * Wraps the arguments for one of two screen composables and calls that screen when invoked.
 * classId 0 draws ContactsScreen with a ContactsViewModel, and 1 draws PresetsScreen with a
 * PresetsViewModel. The constructor that was used fixes classId, and with it the cast applied to
 * model.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.lifecycle.AndroidViewModel

import com.cyderel.youyouai.presentation.presets.PresetsFragmentKt
import com.cyderel.youyouai.presentation.presets.PresetsViewModel

class ContactsScreenSharedLambda : Function2<ComposerImpl, Int, Unit> {

    /**
     * classId is set only by the constructors and selects which screen invoke draws.
     */
    val classId: Int
    /**
     * model is stored under its common AndroidViewModel type. The cast in invoke holds only
     * because each constructor pairs a classId with its matching model type.
     */
    val model: AndroidViewModel
    val onAction: Function1<*, *>
    val onBack: Function0<*>
    val topPadding: Float

    // The trailing Int is accepted by both constructors and ignored.
    constructor(model: PresetsViewModel, onAction: Function1<*, *>, onBack: Function0<*>, topPadding: Float, variant: Int) {
        // The presets constructor takes onAction before onBack, the reverse of the contacts
        // constructor below.
        this.classId = 1
        this.model = model
        this.onAction = onAction
        this.onBack = onBack
        this.topPadding = topPadding
    }

    constructor(model: ContactsViewModel, topPadding: Float, onBack: Function0<*>, onAction: Function1<*, *>, variant: Int) {
        this.classId = 0
        this.model = model
        this.topPadding = topPadding
        this.onBack = onBack
        this.onAction = onAction
    }

    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (this.classId) {
            0 -> {
                // The incoming changed value is not passed on. Fixed flags go through
                // updateChangedFlags instead, so the screen decides skipping from its own argument
                // checks.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(49)
                ContactsScreenKt.ContactsScreen_uFdPcIQ(
                    this.model as ContactsViewModel,
                    this.topPadding,
                    this.onBack,
                    this.onAction,
                    composer,
                    updateChangedFlags
                )
            }
            else -> {
                // The presets screen gets its own fixed flag value, and its arguments are passed
                // in a different order from ContactsScreen.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(3073)
                PresetsFragmentKt.PresetsScreen__jt2gSs(
                    this.model as PresetsViewModel,
                    this.onAction,
                    this.onBack,
                    this.topPadding,
                    composer,
                    updateChangedFlags
                )
            }
        }
    }
}
