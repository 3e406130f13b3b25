/*
 * Adapts a two-argument composable call into a call to ContactsScreenKt.ContactsHeader, forwarding
 * the captured count, the loading and selection flags and all seven callbacks unchanged.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function2

// Compose lambda / Function 类
class ContactsScreenKtExternalSyntheticLambda24(
    val contactCount: Int,
    val isLoading: Boolean,
    val isRefreshing: Boolean,
    val isSelectionMode: Boolean,
    val hasSelection: Boolean,
    val onBack: () -> Unit,
    val onRefresh: () -> Unit,
    val onSearch: () -> Unit,
    val onAddContact: () -> Unit,
    val onToggleSelection: () -> Unit,
    val onDeleteSelected: () -> Unit,
    val onOpenMenu: () -> Unit,
    changedFlags: Int,
) : Function2<Any?, Any?, Any> {
    override fun invoke(composerArg: Any?, changedArg: Any?): Any {
        val composer = composerArg as ComposerImpl
        // The flags handed to ContactsHeader come from a fixed constant rather than from
        // changedArg, so every invocation passes the header the same changed bits.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(196609)
        ContactsScreenKt.ContactsHeader(contactCount, isLoading, isRefreshing, isSelectionMode, hasSelection,
            onBack, onRefresh, onSearch,
            onAddContact, onToggleSelection, onDeleteSelected, onOpenMenu,
            composer, updateChangedFlags)
        return Unit
    }
}
