/*
 * Fills a lazy list with up to two sections of rows, each made of an optional header item and one
 * interval of indexed items. Each instance holds both lists, the selected set, the selecting flag
 * and three handlers. invoke appends to the LazyListIntervalContent it receives, so the order of
 * the calls below is the order of rows on screen.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.foundation.layout.`RowScope$_CC`
import androidx.compose.foundation.lazy.LazyListInterval
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.`Latch$await$2$2`
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.`GlobalSnapshot$1$1$1`
import kotlinx.coroutines.sync.`SemaphoreAndMutexImpl$$ExternalSyntheticLambda0`

class ContactsScreenKtExternalSyntheticLambda17 : Function1<Any?, Any?> {
    @JvmField val `f$0`: List<*>
    @JvmField val `f$1`: List<*>
    @JvmField val `f$2`: Set<*>
    @JvmField val `f$3`: Boolean
    @JvmField val `f$4`: Function1<*, *>
    @JvmField val `f$5`: Function1<*, *>
    @JvmField val `f$6`: Function1<*, *>

    constructor(
        firstList: List<*>,
        secondList: List<*>,
        selected: Set<*>,
        selecting: Boolean,
        handler: Function1<*, *>,
        otherHandler: Function1<*, *>,
        sectionHandler: Function1<*, *>
    ) {
        this.`f$0` = firstList
        this.`f$1` = secondList
        this.`f$2` = selected
        this.`f$3` = selecting
        this.`f$4` = handler
        this.`f$5` = otherHandler
        this.`f$6` = sectionHandler
    }

    override fun invoke(receiver: Any?): Any? {
        // The receiver must be the LazyListIntervalContent being built; any other type makes this
        // cast throw.
        val content = receiver as LazyListIntervalContent
        val firstList = `f$0`
        val empty = firstList.isEmpty()
        val selected = `f$2`
        val selecting = `f$3`
        val handler = `f$4`
        val otherHandler = `f$5`
        // First section: header and indexed items, only when it has entries
        if (!empty) {
            // The header row has a null key, so it is identified by its position; it is added
            // before the items so it sits above them.
            `RowScope$_CC`.`item$default`(content, null, ContactsScreenKt.`lambda$2060048608`, 3)
            val keyOf = ContactsScreenKtExternalSyntheticLambda15(10)
            val size = firstList.size
            val key = `Latch$await$2$2`(23, keyOf, firstList)
            val type = `GlobalSnapshot$1$1$1`(2, firstList)
            val itemContent = `ContactsScreenKt$ContactsSectionList$lambda$148$lambda$147$$inlined$itemsIndexed$default$3`(
                firstList, selected, selecting, handler, otherHandler
            )
            val item = ComposableLambdaImpl(-1091073711, itemContent, true)
            // One interval covers every row of firstList; with 4 contacts it adds 4 rows right
            // after the header.
            content.intervals.addInterval(size, LazyListInterval(key, type, item))
        }
        val secondList = `f$1`
        if (!secondList.isEmpty()) {
            // The second header is built from firstList, not secondList.
            val header = `SemaphoreAndMutexImpl$$ExternalSyntheticLambda0`(3, firstList)
            `RowScope$_CC`.`item$default`(content, null, ComposableLambdaImpl(1884321545, header, true), 3)
        }
        // This interval is added even when secondList is empty, in which case its size is 0 and it
        // adds no rows; with 3 entries it adds 3 rows after any second header.
        val keyOf = ContactsScreenKtExternalSyntheticLambda15(11)
        val size = secondList.size
        val key = `Latch$await$2$2`(24, keyOf, secondList)
        val type = `GlobalSnapshot$1$1$1`(3, secondList)
        // Unlike the first section's item content, this one also receives f$6.
        val itemContent = `ContactsScreenKt$ContactsSectionList$lambda$148$lambda$147$$inlined$itemsIndexed$default$6`(
            secondList, `f$6`, selected, selecting, handler, otherHandler
        )
        val item = ComposableLambdaImpl(-1091073711, itemContent, true)
        content.intervals.addInterval(size, LazyListInterval(key, type, item))
        return Unit
    }
}
