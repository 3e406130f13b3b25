/*
 * Keeps the focused field in step with the input engine. onCreate connects to FcitxDaemon and
 * collects the engine's eventFlow, handing each event to handleFcitxEvent, which turns commits,
 * preedits, deletions and keys into InputConnection calls. Hardware keys travel the other way:
 * forwardKeyEvent posts them to the engine through postFcitxJob and caches them by timestamp so
 * the engine can hand them back. Before each edit, the expected selection is recorded with
 * selection.predict, so onUpdateSelection can tell the keyboard's own moves from the user's. The
 * service is its own LifecycleOwner, going CREATED, RESUMED while shown, STARTED once hidden, and
 * DESTROYED in onDestroy, which ends every job launched on lifecycleScope.
 */
package com.cyderel.youyouai.input

import android.inputmethodservice.InputMethodService
import android.os.Build
import android.os.SystemClock
import android.text.InputType
import android.util.LruCache
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodSubtype
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.cyderel.youyouai.core.FcitxAPI
import com.cyderel.youyouai.core.FcitxEvent
import com.cyderel.youyouai.core.FormattedText
import com.cyderel.youyouai.core.KeyStates
import com.cyderel.youyouai.core.KeySym
import com.cyderel.youyouai.core.ScancodeMapping
import com.cyderel.youyouai.core.SubtypeManager
import com.cyderel.youyouai.daemon.FcitxConnection
import com.cyderel.youyouai.daemon.FcitxDaemon
import com.cyderel.youyouai.data.theme.ThemePreset
import com.cyderel.youyouai.input.cursor.CursorRange
import com.cyderel.youyouai.input.cursor.CursorTracker
import com.cyderel.youyouai.utils.InputMethodUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The keyboard as the system runs it. Keys go to the input engine (through its daemon
 * connection); the engine's events come back here and become edits of the focused field.
 */
class FcitxInputMethodService : InputMethodService(), LifecycleOwner {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at that same service, so
     * a newer service's reference is not wiped.
     */
    companion object {
        /** The running service, if any. */
        var instance: FcitxInputMethodService? = null
            private set
    }

    /**
     * Drives lifecycleScope, which androidx cancels once the state reaches DESTROYED, taking the
     * event collection and every postFcitxJob job with it.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Assigned in onCreate; postFcitxJob and onCreateInputView need it, so neither may run before
     * onCreate.
     */
    private lateinit var fcitx: FcitxConnection
    /**
     * Kept so onDestroy can stop collecting engine events before disconnecting from the daemon.
     */
    private var eventHandlerJob: Job? = null

    /**
     * Null until the system asks for the input view, which is why highlightColor falls back to the
     * preset's colour.
     */
    var inputView: InputView? = null
        private set

    /** The field's selection, with the moves of the keyboard's own edits predicted. */
    val selection = CursorTracker()

    /** Where the composing text stands in the field; empty when nothing is composing. */
    val composing = CursorRange()

    /** The preedit last put into the field. */
    var composingText: FormattedText = FormattedText.Empty

    /** Background of the highlighted part of the composing text. */
    val highlightColor: Int get() = inputView?.theme?.accentKeyBackgroundColor ?: ThemePreset.MaterialLight.accentKeyBackgroundColor

    /** Hardware key events sent to the engine, by timestamp, to be replayed if it hands them back. */
    val cachedKeyEvents = LruCache<Int, KeyEvent>(78)

    /** The input method the engine just switched to, so that the subtype change it causes is not sent back. */
    var skipNextSubtypeChange: String? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The lifecycle must be CREATED before lifecycleScope launches work on it.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        // The class name is the client name; onDestroy disconnects under the same name.
        fcitx = FcitxDaemon.connect(javaClass.name)
        eventHandlerJob = lifecycleScope.launch {
            // Collects for the whole life of lifecycleScope, so events are handled one at a time
            // on that scope's main-thread dispatcher.
            fcitx.runImmediately { eventFlow }.collect { handleFcitxEvent(it) }
        }
    }

    /** Runs [block] on the engine when it is ready, on this service's lifecycle. */
    fun postFcitxJob(block: suspend FcitxAPI.() -> Unit): Job = lifecycleScope.launch { fcitx.runOnReady(block) }

    /**
     * Each call builds a new view with the fixed MaterialLight preset and replaces the kept
     * reference.
     */
    override fun onCreateInputView(): View =
        InputView(this, fcitx, ThemePreset.MaterialLight).also { inputView = it }

    override fun onStartInput(attribute: EditorInfo, restarting: Boolean) {
        super.onStartInput(attribute, restarting)
        // A new or restarted field starts from its own initial selection, with none of the
        // keyboard's composing text in it.
        selection.resetTo(attribute.initialSelStart, attribute.initialSelEnd)
        composing.update(0, 0)
        composingText = FormattedText.Empty
    }

    override fun onStartInputView(info: EditorInfo, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        // RESUMED only while the keyboard is shown; onFinishInputView steps back to STARTED
        // without cancelling the scope.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        inputView?.startInput(info)
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        super.onFinishInputView(finishingInput)
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onUpdateSelection(
        oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int,
        candidatesStart: Int, candidatesEnd: Int,
    ) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd)
        // A move the keyboard didn't make ends what was composing, in the field and in the engine.
        if (!selection.consume(newSelStart, newSelEnd) && !composing.isEmpty()) {
            composing.update(0, 0)
            composingText = FormattedText.Empty
            currentInputConnection?.finishComposingText()
            // Runs through postFcitxJob, so the engine resets once it is ready, after the field
            // has already dropped its composing text.
            postFcitxJob { reset() }
        }
    }

    /** A hardware key goes to the engine first; the event is kept in case the engine hands it back. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = forwardKeyEvent(event) || super.onKeyDown(keyCode, event)

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean = forwardKeyEvent(event) || super.onKeyUp(keyCode, event)

    /**
     * Keys without a symbol (fromKeyCode gives 0, e.g. a volume key) or with no connection return
     * false, so the caller falls back to the default handling. KEYCODE_A, for instance, becomes
     * sym 97 ('a') and is consumed.
     */
    private fun forwardKeyEvent(event: KeyEvent): Boolean {
        val sym = KeySym.fromKeyCode(event.keyCode)
        if (sym.sym == 0 || currentInputConnection == null) return false
        // eventTime truncated to Int is the cache key; the same value goes to the engine and comes
        // back in KeyEvent.Data.timestamp. The cache keeps 78 events, dropping the least recently
        // used.
        val timestamp = event.eventTime.toInt()
        cachedKeyEvents.put(timestamp, event)
        val up = event.action == KeyEvent.ACTION_UP
        // Down and up are each forwarded and cached under their own timestamp; metaState rides
        // along so a rebuilt event keeps its modifiers.
        postFcitxJob { sendKey(sym, KeyStates(virtual = false, metaState = event.metaState), up, timestamp) }
        return true
    }

    override fun onCurrentInputMethodSubtypeChanged(newSubtype: InputMethodSubtype) {
        super.onCurrentInputMethodSubtypeChanged(newSubtype)
        // Subtypes that SubtypeManager did not create map to no input method and are ignored.
        val name = SubtypeManager.inputMethodOf(newSubtype) ?: return
        // The change the engine itself asked for is not sent back to it.
        if (name == skipNextSubtypeChange) {
            skipNextSubtypeChange = null
            return
        }
        postFcitxJob { activateIme(name) }
    }

    /**
     * Commits [text] in place of the composing text, else of the selection; [cursor] is where
     * the cursor goes inside it, -1 for after it.
     */
    fun commitText(text: String, cursor: Int = -1) {
        val ic = currentInputConnection ?: return
        // Replaces the composing text when there is one, else begins at the selection start, which
        // commitText overwrites.
        val start = if (composing.isEmpty()) selection.latest[0] else composing[0]
        composing.update(0, 0)
        composingText = FormattedText.Empty
        // Example: composing [5,8] and "你好" with cursor -1 give target 7; with cursor 0 the target
        // is 5 and setSelection moves the cursor there.
        val target = start + if (cursor == -1) text.length else cursor
        // Predicted before the edit so the selection update it causes is taken as the keyboard's
        // own.
        selection.predict(CursorRange(intArrayOf(target, target)))
        // The batch groups commit and selection into one change for the editor.
        ic.beginBatchEdit()
        ic.commitText(text, 1)
        if (cursor != -1) ic.setSelection(target, target)
        ic.endBatchEdit()
    }

    /**
     * The return key: the field's editor action when it has one, a newline where the field takes
     * text without an action, and a plain Enter key for a field that takes no text.
     */
    fun handleReturnKey() {
        val info = currentInputEditorInfo
        val ic = currentInputConnection ?: return
        // The order of checks matters: a field with no text class gets a raw Enter, before any
        // action or newline is considered.
        if (info.inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_NULL) {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER)
            return
        }
        if (info.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0) {
            commitText("\n")
            return
        }
        // A custom action label with its own actionId wins over the action bits in imeOptions.
        if (!info.actionLabel.isNullOrEmpty() && info.actionId != EditorInfo.IME_ACTION_UNSPECIFIED) {
            ic.performEditorAction(info.actionId)
            return
        }
        when (val action = info.imeOptions and EditorInfo.IME_MASK_ACTION) {
            // Any other action, such as search or send, goes to the editor instead of inserting
            // text.
            EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_NONE -> commitText("\n")
            else -> ic.performEditorAction(action)
        }
    }

    /** An event of the input engine, turned into edits of the focused field. */
    fun handleFcitxEvent(fcitxEvent: FcitxEvent<*>) {
        val selection = this.selection
        when (fcitxEvent) {
            is FcitxEvent.CommitStringEvent -> {
                val commitString = fcitxEvent.data.text
                this.commitText(commitString, fcitxEvent.data.cursor)
            }

            is FcitxEvent.KeyEvent -> {
                val event = fcitxEvent.data
                if (event.states.virtual) {
                    when (event.sym) {
                        // Virtual arrows become DPAD presses so the editor moves its own cursor.
                        KeySym.FcitxKey_Left -> this.sendDownUpKeyEvents(
                            KeyEvent.KEYCODE_DPAD_LEFT
                        )

                        KeySym.FcitxKey_Right -> this.sendDownUpKeyEvents(
                            KeyEvent.KEYCODE_DPAD_RIGHT
                        )

                        KeySym.FcitxKey_BackSpace -> {
                            var shouldPerformDefaultBehavior = true
                            val ic = this.currentInputConnection
                            val sel = selection.latest
                            // Prediction: selection [3,7] collapses to [3,3]; cursor 4 moves to 3;
                            // at 0 nothing is predicted.
                            if (sel[0] != sel[1]) {
                                // delete selected text
                                selection.predict(CursorRange(intArrayOf(sel[0], sel[0])))
                            } else if (sel[0] > 0) {
                                // delete one char
                                selection.predictOffset(-1)
                            }

                            // Only fields with this exact privateImeOptions and a non-zero input
                            // class delete directly; everything else, including a collapsed cursor
                            // at 0 here, falls through to a DEL key event.
                            if (this.currentInputEditorInfo.privateImeOptions == "com.cyderel.youyouai.DELETE_SURROUNDING") {
                                // Custom input field deletion logic
                                if (this.currentInputEditorInfo.inputType and EditorInfo.TYPE_MASK_CLASS != 0) {
                                    if (sel[0] == sel[1]) {
                                        if (sel[0] > 0) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                // Counting code points removes a surrogate pair as
                                                // one character.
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
                                        // Committing an empty string replaces the selected text
                                        // with nothing.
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
                            if (event.unicode > 0) {
                                // toChars gives two chars for a supplementary code point.
                                this.commitText(String(Character.toChars(event.unicode)))
                            } else {
                                Timber.w("Unhandled Virtual KeyEvent: $event")
                            }
                        }
                    }
                } else {
                    // A hardware key the engine handed back is replayed unchanged; remove ensures
                    // each cached event is replayed once.
                    val save =
                        this.cachedKeyEvents.remove(fcitxEvent.data.timestamp)
                    if (save != null) {
                        this.currentInputConnection?.sendKeyEvent(save)
                    } else {
                        // No cached event (evicted, or never cached here), so a key event is
                        // rebuilt from the symbol, e.g. sym 'a' becomes KEYCODE_A.
                        val keyCode = event.sym.keyCode

                        if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
                            val now = SystemClock.uptimeMillis()

                            if (event.up) {
                                // The up event uses now as its down time, since the original down
                                // time is not kept.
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
                            this.commitText(String(Character.toChars(event.unicode)))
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
                    ic.beginBatchEdit()

                    // Same pieces and flags as last time, so only the cursor may have moved:
                    // composing start 10 and cursor 2 give 12, set only if the selection differs.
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
                        // An empty preedit clears the composing range and collapses the predicted
                        // selection to where the composing text began, or to the selection start.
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
                            // Example: composing starts at 20 and "nihao" arrives, so composing
                            // becomes [20,25].
                            val newComposingEnd = start + text.length
                            if (newComposingEnd >= start) {
                                composing[0] = start
                                composing[1] = newComposingEnd
                            } else {
                                composing[0] = newComposingEnd
                                composing[1] = start
                            }

                            // At the end, or with no cursor, newCursorPosition 1 already leaves
                            // the cursor after the text; otherwise setSelection places it, e.g.
                            // cursor 2 in [20,25] gives 22.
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
                                ic.setSelection(offsetPos, offsetPos)
                            }
                        }
                        Timber.d("updateComposingText: composing=${composing.toString()}")
                    }

                    // Stored even when unchanged, so the next comparison sees the newest cursor.
                    this.composingText = text
                    ic.endBatchEdit()
                }
            }

            is FcitxEvent.DeleteSurroundingEvent -> {
                val (before, after) = fcitxEvent.data
                val ic = this.currentInputConnection
                if (ic != null) {
                    if (before > 0) {
                        // Only the text before the cursor moves it; deleting after it leaves the
                        // cursor where it is.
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
                // Subtype switching is only done from API 34 on, and only for methods
                // SubtypeManager.syncWith has made subtypes for.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    val subType = SubtypeManager.subtypeOf(uniqueName)
                    if (subType != null) {
                        // Set before switching, so the onCurrentInputMethodSubtypeChanged that
                        // follows returns without sending activateIme back.
                        this.skipNextSubtypeChange = uniqueName
                        this.switchInputMethod(InputMethodUtil.componentName, subType)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Order: stop collecting, destroy the lifecycle, which cancels pending engine jobs, then
     * disconnect under the name used in onCreate.
     */
    override fun onDestroy() {
        eventHandlerJob?.cancel()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        FcitxDaemon.disconnect(javaClass.name)
        if (instance === this) instance = null
        super.onDestroy()
    }
}
