/*
 * Function object that, when invoked with a composer, renders ContactsSectionHeader_ziNgDLE from
 * its three stored values, passing index before text.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class ContactsSectionHeaderLambda(
    private val text: Float,
    private val size: Int,
    private val index: String
) : Function2<ComposerImpl, Int, Unit> {
    public override operator fun invoke(
        composer: ComposerImpl,
        changed: Int
    ) {
        // The stored size gets its lowest bit forced on before it goes to updateChangedFlags, so 4
        // becomes 5 and 5 stays 5.
        val _changed1: Int = AnchoredGroupPath.updateChangedFlags(size or 1)
        ContactsSectionHeader_ziNgDLE(index, text, composer, _changed1)
    }
}
