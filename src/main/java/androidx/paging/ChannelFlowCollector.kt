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
    /**
     * One class serves several collection sites. Each branch casts channel to its own type, so a
     * classId paired with the wrong channel fails with ClassCastException on the first emit.
     */
    override suspend fun emit(value: Any?) {
        when (classId) {
            // Suspends until the value is accepted, and throws if the channel is closed.
            0 -> (channel as SendChannel<Any?>).send(value)
            1 -> {
                val bus = channel as ConflatedEventBus
                // Stylus handwriting needs API 34. Below that, emits do nothing and the value is
                // ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    Api34StartStylusHandwriting.startStylusHandwriting(bus.imm, bus.state as View)
                }
            }
            2 -> {
                (channel as MotionDurationScaleImpl).scaleFactor = (value as Number).toFloat()
            }
            // Goes to the PageEvent overload, which drops the event when the channel is closed
            // instead of throwing.
            3 -> emit(value as PageEvent<Any>)
            // trySend never suspends and its result is ignored, so the value is dropped when the
            // channel is full or closed.
            4 -> (channel as BufferedChannel<Unit>).trySend(value as Unit)
            5 -> (channel as BaseInputView).handleFcitxEvent(value as FcitxEvent<*>)
            6 -> {
                val fcitxEvent = value as FcitxEvent<*>
                (channel as FcitxInputMethodService).apply {
                    // The selection tracker is read once and shared by every case below.
                    val selection = this.selection
                    when (fcitxEvent) {
                        is FcitxEvent.CommitStringEvent -> {
                            val commitString = fcitxEvent.data.text
                            this.commitText(fcitxEvent.data.cursor, commitString)
                        }
                
                        is FcitxEvent.KeyEvent -> {
                            val event = fcitxEvent.data
                            if (event.states.virtual) {
                                when (event.sym) {
                                    KeySym.FcitxKey_Left -> this.sendDownUpKeyEvents(
                                        KeyEvent.KEYCODE_DPAD_LEFT
                                    )
                
                                    KeySym.FcitxKey_Right -> this.sendDownUpKeyEvents(
                                        KeyEvent.KEYCODE_DPAD_RIGHT
                                    )
                
                                    // The predicted selection is recorded before any delete is
                                    // issued. For sel [5,5] the prediction is [4,4]; for [2,6] it
                                    // is [2,2]. At [0,0] nothing is predicted.
                                    KeySym.FcitxKey_BackSpace -> {
                                        var shouldPerformDefaultBehavior = true
                                        val ic = this.currentInputConnection
                                        val sel = selection.latest
                                        if (sel[0] != sel[1]) {
                                            // delete selected text
                                            selection.predict(CursorRange(intArrayOf(sel[0], sel[0])))
                                        } else if (sel[0] > 0) {
                                            // delete one char
                                            selection.predictOffset(-1)
                                        }
                
                                        // This path applies only for this exact privateImeOptions
                                        // value and a non-zero input class. A collapsed cursor at
                                        // 0 still falls through to KEYCODE_DEL.
                                        if (this.currentInputEditorInfo.privateImeOptions == "com.cyderel.youyouai.DELETE_SURROUNDING") {
                                            // Custom input field deletion logic
                                            if (this.currentInputEditorInfo.inputType and EditorInfo.TYPE_MASK_CLASS != 0) {
                                                if (sel[0] == sel[1]) {
                                                    if (sel[0] > 0) {
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                            // The code-point variant (API 24+) removes a
                                                            // surrogate pair as one character.
                                                            ic.deleteSurroundingTextInCodePoints(
                                                                1,
                                                                0
                                                            )
                                                        } else {
                                                            ic.deleteSurroundingText(1, 0)
                                                        }
                                                        shouldPerformDefaultBehavior = false
                                                    }
                                                } else {
                                                    // Committing empty text replaces the selected range.
                                                    ic.commitText("", 0)
                                                    shouldPerformDefaultBehavior = false
                                                }
                                            }
                                        }
                                        if (shouldPerformDefaultBehavior) {
                                            this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL)
                                        }
                                    }
                
                                    KeySym.FcitxKey_Return -> this.handleReturnKey()
                                    else -> {
                                        // toChars covers supplementary code points, e.g. 0x1F600
                                        // becomes two chars.
                                        if (event.unicode > 0) {
                                            this.commitText(
                                                -1,
                                                String(Character.toChars(event.unicode))
                                            )
                                        } else {
                                            Timber.w("Unhandled Virtual KeyEvent: $event")
                                        }
                                    }
                                }
                            } else {
                                // A cached Android event with the same timestamp is removed and
                                // resent unchanged, so each one is replayed at most once.
                                val save =
                                    this.cachedKeyEvents.remove(fcitxEvent.data.timestamp)
                                if (save != null) {
                                    this.currentInputConnection?.sendKeyEvent(save)
                                } else {
                                    val keyCode = event.sym.keyCode
                
                                    // KEYCODE_UNKNOWN cannot be sent as a key event, so such syms
                                    // fall to text commit or a warning.
                                    if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
                                        val now = SystemClock.uptimeMillis()
                
                                        if (event.up) {
                                            this.currentInputConnection?.sendKeyEvent(
                                                KeyEvent(
                                                    now, SystemClock.uptimeMillis(),
                                                    KeyEvent.ACTION_UP, keyCode, 0,
                                                    event.states.metaState, KeyCharacterMap.VIRTUAL_KEYBOARD,
                                                    ScancodeMapping.keyCodeToScancode(keyCode),
                                                    KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE
                                                )
                                            )
                                        } else {
                                            this.currentInputConnection?.sendKeyEvent(
                                                KeyEvent(
                                                    now, now,
                                                    KeyEvent.ACTION_DOWN, keyCode, 0,
                                                    event.states.metaState, KeyCharacterMap.VIRTUAL_KEYBOARD,
                                                    ScancodeMapping.keyCodeToScancode(keyCode),
                                                    KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE
                                                )
                                            )
                                        }
                                    } else if (!event.up && event.unicode > 0) {
                                        this.commitText(-1, String(Character.toChars(event.unicode)))
                                    } else {
                                        Timber.w("Unhandled Fcitx KeyEvent: $event")
                                    }
                                }
                            }
                        }
                
                        is FcitxEvent.ClientPreeditEvent -> {
                            val text = fcitxEvent.data
                            val ic = this.currentInputConnection
                            val composing = this.composing
                            if (ic != null) {
                                val sel = selection.latest
                                // The batch groups the selection and composing changes, so the
                                // editor sees a single update.
                                ic.beginBatchEdit()
                
                                // Same text and spans means only the cursor moved. With composing
                                // [10,14] and cursor 2, offsetPos is 12, and it is applied only if
                                // it differs from the selection start.
                                if (this.composingText.spanEquals(text)) {
                                    if (text.length > 0 && text.cursor >= 0) {
                                        val offsetPos = text.cursor + composing[0]
                                        if (offsetPos != sel[0]) {
                                            Timber.d("updateComposingText: set Android selection ($offsetPos, $offsetPos)")
                                            ic.setSelection(offsetPos, offsetPos)
                                            selection.predict(CursorRange(intArrayOf(offsetPos, offsetPos)))
                                        }
                                    }
                                } else {
                                    Timber.d("updateComposingText: '$text' lastSelection=${sel.toString()}")
                                    // An empty preedit clears composing and collapses the cursor
                                    // to the composing start, or to the selection start if nothing
                                    // was composing. Composing is then reset to [0,0].
                                    if (text.isEmpty()) {
                                        if (composing.isEmpty()) {
                                            // Collapse the current selection
                                            selection.predict(CursorRange(intArrayOf(sel[0], sel[0])))
                                        } else {
                                            selection.predict(CursorRange(intArrayOf(composing[0], composing[0])))
                                            composing[0] = 0
                                            composing[1] = 0
                                        }
                                        ic.setComposingText("", 1)
                                    } else {
                
                                        // First, update composing
                                        val start = if (composing.isEmpty()) sel[0] else composing[0]
                                        // The composing range starts at the old composing start,
                                        // else the selection start. Start 10 with 3 chars gives
                                        // [10,13].
                                        val newComposingEnd = start + text.length
                                        // Keeps composing[0] <= composing[1].
                                        if (newComposingEnd >= start) {
                                            composing[0] = start
                                            composing[1] = newComposingEnd
                                        } else {
                                            composing[0] = newComposingEnd
                                            composing[1] = start
                                        }
                
                                        // A negative cursor counts as "at the end".
                                        if (text.cursor == text.length || text.cursor < 0) {
                                            // Move cursor to the end
                                            val offsetPos = composing[1]
                                            selection.predict(CursorRange(intArrayOf(offsetPos, offsetPos)))
                                            ic.setComposingText(
                                                text.toSpannedString(
                                                    this.highlightColor
                                                ), 1
                                            )
                                        } else {
                                            // Move cursor to the given place
                                            val offsetPos = composing[0] + text.cursor
                                            selection.predict(CursorRange(intArrayOf(offsetPos, offsetPos)))
                                            ic.setComposingText(
                                                text.toSpannedString(
                                                    this.highlightColor
                                                ), 1
                                            )
                                            // setComposingText with 1 leaves the cursor after the
                                            // text, so an inner cursor needs its own setSelection.
                                            // For [10,13] with cursor 1, that is 11.
                                            ic.setSelection(offsetPos, offsetPos)
                                        }
                                    }
                                    Timber.d("updateComposingText: composing=${composing.toString()}")
                                }
                
                                // Stored even when unchanged, so the next preedit is compared
                                // against this one.
                                this.composingText = text
                                ic.endBatchEdit()
                            }
                        }
                
                        is FcitxEvent.DeleteSurroundingEvent -> {
                            val (before, after) = fcitxEvent.data
                            val ic = this.currentInputConnection
                            if (ic != null) {
                                // Only text before the cursor shifts it; deleting after leaves the
                                // offset alone.
                                if (before > 0) {
                                    selection.predictOffset(-before)
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    ic.deleteSurroundingTextInCodePoints(before, after)
                                } else {
                                    ic.deleteSurroundingText(before, after)
                                }
                            }
                        }
                
                        is FcitxEvent.IMChangeEvent -> {
                            val uniqueName = fcitxEvent.data.uniqueName
                            // Subtype switching is done only on API 34+. skipNextSubtypeChange is
                            // set before the switch call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                val subType = SubtypeManager.subtypeOf(uniqueName)
                                if (subType != null) {
                                    this.skipNextSubtypeChange = uniqueName
                                    this.switchInputMethod(InputMethodUtil.componentName, subType)
                                }
                            }
                        }
                
                        else -> {}
                    }
                }
            }
            7 -> {
                val offset = (value as Number).toInt()
                val window = channel as BaseExpandedCandidateWindow
                // Zero or less returns to the keyboard window.
                if (offset <= 0) {
                    window.windowManager.attachWindow(KeyboardWindow)
                } else {
                    // Scrolls to the top before the new offset is applied and refreshed.
                    window.candidateLayout.recyclerView.scrollToPosition(0)
                    val adapter = window.adapter
                    adapter.offset = offset
                    adapter.refresh()
                }
            }
            8 -> {
                val model = channel as ContactsViewModel
                // Loads only when the login state is exactly true; false or null skips.
                if (model._isLoggedIn.value == true) {
                    model.loadContacts()
                }
            }
            // Suspends until the Logcat flow accepts the line.
            9 -> (channel as Logcat).flow.emit(value as String)
            else -> {
                // Keep the received value and stop the collection
                (channel as ObjectRef<Any?>).element = value
                throw AbortFlowException(this)
            }
        }
    }

    /**
     * Send suspends until accepted. Closing is the only case handled silently.
     */
    suspend fun emit(event: PageEvent<Any>) {
        try {
            (channel as SimpleProducerScopeImpl<PageEvent<Any>>).channel.send(event)
        } catch (e: ClosedSendChannelException) {
            // The downstream channel is already closed; the event is dropped
        }
    }
}
