/*
 * Adapts one FlowCollector class to many collection sites: the integer chosen at construction
 * picks, on every emit, a branch that casts the stored object to the type that branch needs, then
 * forwards or applies the value. A classId paired with the wrong object fails with a
 * ClassCastException at the first emit, not at construction. Branches 0, 3 and 9 may suspend while
 * forwarding. The fallback branch ends the collection by throwing, and the other branches act on
 * the value and return.
 */
package androidx.paging

import android.os.Build
import android.os.SystemClock
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.compose.foundation.text.input.internal.Api34StartStylusHandwriting
import androidx.compose.ui.platform.MotionDurationScaleImpl

import com.cyderel.youyouai.core.FcitxEvent
import com.cyderel.youyouai.core.KeySym
import com.cyderel.youyouai.core.ScancodeMapping
import com.cyderel.youyouai.core.SubtypeManager
import com.cyderel.youyouai.input.BaseInputView
import com.cyderel.youyouai.input.FcitxInputMethodService
import com.cyderel.youyouai.input.candidates.expanded.window.BaseExpandedCandidateWindow
import com.cyderel.youyouai.input.cursor.CursorRange
import com.cyderel.youyouai.input.keyboard.KeyboardWindow
import com.cyderel.youyouai.presentation.contacts.ContactsViewModel
import com.cyderel.youyouai.utils.InputMethodUtil
import com.cyderel.youyouai.utils.Logcat

import kotlin.jvm.internal.Ref.ObjectRef

import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

import timber.log.Timber

/**
 * Flow collector shared by several collection sites; [classId] selects what is done with
 * each emitted value and [channel] is the object it acts on.
 */
@Suppress("UNCHECKED_CAST")
class ChannelFlowCollector(
    @JvmField val classId: Int,
    @JvmField val channel: Any
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (classId) {
            0 -> (channel as SendChannel<Any?>).send(value)
            1 -> {
                val bus = channel as ConflatedEventBus
                // Below API 34 the value is ignored and nothing happens. On 34 and up, the bus's
                // imm and its state, cast to a View, are handed to the handwriting start call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    Api34StartStylusHandwriting.startStylusHandwriting(bus.imm, bus.state as View)
                }
            }
            2 -> {
                (channel as MotionDurationScaleImpl).scaleFactor = (value as Number).toFloat()
            }
            // Routes to the overload below, which sends into the producer scope's channel and
            // drops the event if that channel is already closed.
            3 -> emit(value as PageEvent<Any>)
            // trySend does not suspend and its result is discarded, so a value that cannot be
            // buffered, or that arrives after close, is lost without error.
            4 -> (channel as BufferedChannel<Unit>).trySend(value as Unit)
            5 -> (channel as BaseInputView).handleFcitxEvent(value as FcitxEvent<*>)
            6 -> (channel as FcitxInputMethodService).handleFcitxEvent(value as FcitxEvent<*>)
            7 -> {
                val offset = (value as Number).toInt()
                val window = channel as BaseExpandedCandidateWindow
                // Zero or a negative offset switches to the keyboard window. For example, 5
                // scrolls the list back to the top, sets the adapter offset to 5 and refreshes the
                // adapter.
                if (offset <= 0) {
                    window.windowManager.attachWindow(KeyboardWindow)
                } else {
                    window.candidateLayout.recyclerView.scrollToPosition(0)
                    val adapter = window.adapter
                    adapter.offset = offset
                    adapter.refresh()
                }
            }
            8 -> {
                val model = channel as ContactsViewModel
                // Null or false skips the reload, and the emitted value itself is never read in
                // this branch.
                if (model._isLoggedIn.value == true) {
                    model.loadContacts()
                }
            }
            9 -> (channel as Logcat).flow.emit(value as String)
            else -> {
                // Keep the received value and stop the collection
                (channel as ObjectRef<Any?>).element = value
                // The exception carries this collector as its owner, so the enclosing operator can
                // tell its own abort apart from others.
                throw AbortFlowException(this)
            }
        }
    }

    suspend fun emit(event: PageEvent<Any>) {
        try {
            (channel as SimpleProducerScopeImpl<PageEvent<Any>>).channel.send(event)
        } catch (e: ClosedSendChannelException) {
            // The downstream channel is already closed; the event is dropped
        }
    }
}
