/*
 * Runs one of several zero-argument actions, chosen by the `classId` given at construction,
 * against the object bound as the reference's receiver. Most branches are short: they send a
 * refresh flag, update back-press callbacks, clear focus, set up content capture, shut a database
 * down or launch a settings save. Branch 3 is larger and processes pending focus invalidations in
 * three phases that must run in order: collect focus targets, notify focus event nodes, then
 * re-evaluate the targets. Results are `Unit` except in branches 5 and 7, which return a value.
 */
package androidx.paging

import android.os.Build
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusInvalidationManager
import androidx.compose.ui.focus.FocusOwnerImpl
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.Snake
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.coreshims.ContentCaptureSessionCompat
import androidx.compose.ui.platform.coreshims.ViewCompatShims.Api29Impl
import androidx.compose.ui.platform.coreshims.ViewCompatShims.Api30Impl
import com.cyderel.youyouai.data.clipboard.db.ClipboardDatabase
import com.cyderel.youyouai.ui.main.settings.FcitxPreferenceFragment
import com.cyderel.youyouai.ui.main.settings.`FcitxPreferenceFragment$save$1`
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.JobKt
import kotlinx.coroutines.cancel

/**
 * Forwards the first six arguments unchanged to `FunctionReferenceImpl`; `classId` is kept so that
 * one class can serve many references. It also implements `Function0`, so callers invoke it with
 * no arguments.
 */
class PageFetcherFlowFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    val classId: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {

    /**
     * Every branch casts `receiver` with `as`, so `classId` must match the receiver's runtime type
     * or the call throws `ClassCastException`.
     */
    override fun invoke(): Any? {
        return when(this.classId) {
            0 -> {
                val clazz = this.receiver as PageFetcher
                // Branch 0 sends `true` on the fetcher's `refreshEvents`; branches 8 and 9 send
                // `false` on the same channel.
                clazz.refreshEvents.send(true)
                Unit
            }
            1 -> {
                // Branches 1 and 2 behave the same way: each asks the dispatcher to recompute
                // which of its callbacks are enabled.
                val clazz = this.receiver as OnBackPressedDispatcher
                clazz.updateEnabledCallbacks()
                Unit
            }
            2 -> {
                val clazz = this.receiver as OnBackPressedDispatcher
                clazz.updateEnabledCallbacks()
                Unit
            }
            3 -> {
                val clazz = this.receiver as FocusInvalidationManager
                // All four collections are read from the manager and updated in place: this branch
                // fills them, drains them and clears them.
                val focusEventNodes = clazz.focusEventNodes
                val focusTargetsWithInvalidatedFocusEvents = clazz.focusTargetsWithInvalidatedFocusEvents
                val focusTargetNodes = clazz.focusTargetNodes
                val focusPropertiesNodes = clazz.focusPropertiesNodes
                // 1024 is the node kind bit of focus target nodes.
                // Collect the focus targets of every invalidated properties node, itself and its children.
                focusPropertiesNodes.forEach { propertiesNode ->
                    val modifierNode = propertiesNode as Modifier.Node
                    // Properties nodes that are detached are skipped without any search, but they
                    // are still removed by the clear after the loop.
                    val self = modifierNode.node
                    if (self.isAttached) {
                        // Searches the node and its delegates in depth-first order, using `vector`
                        // as a lazily created stack of nodes still to visit.
                        var value: Modifier.Node? = self
                        var vector: MutableVector<Modifier.Node>? = null
                        while (value != null) {
                            if (value is FocusTargetNode) {
                                focusTargetNodes.add(value)
                            } else if ((value.kindSet and 1024) != 0 && value is DelegatingNode) {
                                var c = 0
                                var delegate = value.delegate
                                while (delegate != null) {
                                    if ((delegate.kindSet and 1024) != 0) {
                                        // The first matching delegate becomes the next node to
                                        // visit without any allocation. For delegates A (bit set),
                                        // B (bit clear) and C (bit set), A is taken first, then C
                                        // makes `c` 2, so both A and C go onto the stack.
                                        if (++c == 1) {
                                            value = delegate
                                        } else {
                                            if (vector == null) {
                                                vector = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                            }
                                            if (value != null) {
                                                vector.add(value)
                                                value = null
                                            }
                                            vector.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                // With exactly one matching delegate, the walk moves straight to
                                // it; with zero or several, it continues from the stack.
                                if (c == 1) continue
                            }
                            // Takes the next pending node from the stack; the walk ends once this
                            // yields null.
                            value = Snake.`_access$pop`(vector)
                        }
                        val node = modifierNode.node
                        if (!node.isAttached) {
                            // Requires the node to be attached before its children are visited,
                            // throwing `IllegalStateException` otherwise.
                            throw IllegalStateException("visitChildren called on an unattached node")
                        }
                        val vector2 = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                        // The walk starts at the next node in this node's own chain, or, when the
                        // node is last in its chain, from whatever `_access$addLayoutNodeChildren`
                        // pushes for it.
                        val next2 = node.child
                        if (next2 == null) {
                            Snake.`_access$addLayoutNodeChildren`(vector2, node)
                        } else {
                            vector2.add(next2)
                        }
                        while (vector2.isNotEmpty()) {
                            // Removing from the end makes `vector2` work as a stack, so the most
                            // recently pushed subtree is searched first.
                            val removed = vector2.removeAt(vector2.size - 1)
                            // If no node from here down carries the focus-target bit, this chain
                            // is skipped and only the further nodes pushed for it are searched.
                            if ((removed.aggregateChildKindSet and 1024) == 0) {
                                Snake.`_access$addLayoutNodeChildren`(vector2, removed)
                                continue
                            }
                            // Walks down the chain to the first node that carries the bit itself,
                            // searches that node and its delegates, then `break`s. Deeper nodes in
                            // the chain and the nodes below it are never pushed, so each branch
                            // contributes only its nearest targets.
                            var aggregateChildKindSet: Modifier.Node? = removed
                            while (aggregateChildKindSet != null) {
                                if ((aggregateChildKindSet.kindSet and 1024) != 0) {
                                    var aggregateChildKindSet9: Modifier.Node? = aggregateChildKindSet
                                    var vector9: MutableVector<Modifier.Node>? = null
                                    while (aggregateChildKindSet9 != null) {
                                        if (aggregateChildKindSet9 is FocusTargetNode) {
                                            focusTargetNodes.add(aggregateChildKindSet9)
                                        } else if ((aggregateChildKindSet9.kindSet and 1024) != 0 && aggregateChildKindSet9 is DelegatingNode) {
                                            var c9 = 0
                                            var delegate9 = aggregateChildKindSet9.delegate
                                            while (delegate9 != null) {
                                                if ((delegate9.kindSet and 1024) != 0) {
                                                    if (++c9 == 1) {
                                                        aggregateChildKindSet9 = delegate9
                                                    } else {
                                                        if (vector9 == null) {
                                                            vector9 = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                                        }
                                                        if (aggregateChildKindSet9 != null) {
                                                            vector9.add(aggregateChildKindSet9)
                                                            aggregateChildKindSet9 = null
                                                        }
                                                        vector9.add(delegate9)
                                                    }
                                                }
                                                delegate9 = delegate9.child
                                            }
                                            if (c9 == 1) continue
                                        }
                                        aggregateChildKindSet9 = Snake.`_access$pop`(vector9)
                                    }
                                    break
                                }
                                aggregateChildKindSet = aggregateChildKindSet.child
                            }
                        }
                    }
                }
                // Cleared before the event phase; the checks at the end throw if any entries were
                // added after this point.
                focusPropertiesNodes.clear()
                // Send focus events to invalidated event nodes that have no invalidated focus target.
                focusEventNodes.forEach { eventNode ->
                    val modifierNode = eventNode as Modifier.Node
                    // Event nodes that are detached are given `Inactive` directly, without any
                    // search.
                    val self = modifierNode.node
                    val isAttached = self.isAttached
                    val inactive = FocusStateImpl.Inactive
                    if (!isAttached) {
                        eventNode.onFocusEvent(inactive)
                    } else {
                        // `focusTarget` keeps the last target found, `hasMultipleTargets` turns
                        // true on the second one, and `requiresUpdate` turns false once any found
                        // target was collected in the first phase.
                        var focusTarget: FocusTargetNode? = null
                        var hasMultipleTargets = false
                        var requiresUpdate = true
                        var value: Modifier.Node? = self
                        var vector: MutableVector<Modifier.Node>? = null
                        while (value != null) {
                            if (value is FocusTargetNode) {
                                if (focusTarget != null) {
                                    hasMultipleTargets = true
                                }
                                // A target collected in the first phase is recorded in
                                // `focusTargetsWithInvalidatedFocusEvents`. This makes the third
                                // phase refresh its event nodes if it is still attached, so this
                                // node is not notified here.
                                if (focusTargetNodes.contains(value)) {
                                    focusTargetsWithInvalidatedFocusEvents.add(value)
                                    requiresUpdate = false
                                }
                                focusTarget = value
                            } else if ((value.kindSet and 1024) != 0 && value is DelegatingNode) {
                                var c = 0
                                var delegate = value.delegate
                                while (delegate != null) {
                                    if ((delegate.kindSet and 1024) != 0) {
                                        if (++c == 1) {
                                            value = delegate
                                        } else {
                                            if (vector == null) {
                                                vector = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                            }
                                            if (value != null) {
                                                vector.add(value)
                                                value = null
                                            }
                                            vector.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (c == 1) continue
                            }
                            value = Snake.`_access$pop`(vector)
                        }
                        // The child search below repeats the first phase's traversal, with the
                        // same stack rules and the same stop at the nearest target in each branch.
                        // Here the target bookkeeping replaces the plain collection.
                        val node = modifierNode.node
                        if (!node.isAttached) {
                            throw IllegalStateException("visitChildren called on an unattached node")
                        }
                        val vector2 = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                        val next2 = node.child
                        if (next2 == null) {
                            Snake.`_access$addLayoutNodeChildren`(vector2, node)
                        } else {
                            vector2.add(next2)
                        }
                        while (vector2.isNotEmpty()) {
                            val removed = vector2.removeAt(vector2.size - 1)
                            if ((removed.aggregateChildKindSet and 1024) == 0) {
                                Snake.`_access$addLayoutNodeChildren`(vector2, removed)
                            } else {
                                var aggregateChildKindSet: Modifier.Node? = removed
                                while (aggregateChildKindSet != null) {
                                    if ((aggregateChildKindSet.kindSet and 1024) != 0) {
                                        var aggregateChildKindSet9: Modifier.Node? = aggregateChildKindSet
                                        var vector9: MutableVector<Modifier.Node>? = null
                                        while (aggregateChildKindSet9 != null) {
                                            if (aggregateChildKindSet9 is FocusTargetNode) {
                                                // Any target found after an earlier one, whether on
                                                // the node itself or below it, marks the event node
                                                // as having several targets.
                                                if (focusTarget != null) {
                                                    hasMultipleTargets = true
                                                }
                                                if (focusTargetNodes.contains(aggregateChildKindSet9)) {
                                                    focusTargetsWithInvalidatedFocusEvents.add(aggregateChildKindSet9)
                                                    requiresUpdate = false
                                                }
                                                focusTarget = aggregateChildKindSet9
                                            } else if ((aggregateChildKindSet9.kindSet and 1024) != 0 && aggregateChildKindSet9 is DelegatingNode) {
                                                var c9 = 0
                                                var delegate9 = aggregateChildKindSet9.delegate
                                                while (delegate9 != null) {
                                                    if ((delegate9.kindSet and 1024) != 0) {
                                                        if (++c9 == 1) {
                                                            aggregateChildKindSet9 = delegate9
                                                        } else {
                                                            if (vector9 == null) {
                                                                vector9 = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                                            }
                                                            if (aggregateChildKindSet9 != null) {
                                                                vector9.add(aggregateChildKindSet9)
                                                                aggregateChildKindSet9 = null
                                                            }
                                                            vector9.add(delegate9)
                                                        }
                                                    }
                                                    delegate9 = delegate9.child
                                                }
                                                if (c9 == 1) continue
                                            }
                                            aggregateChildKindSet9 = Snake.`_access$pop`(vector9)
                                        }
                                        break
                                    }
                                    aggregateChildKindSet = aggregateChildKindSet.child
                                }
                            }
                        }
                        // The state sent depends on how many targets were found: with none it is
                        // `Inactive`, with one it is that target's `focusState`, and with two or
                        // more it comes from `FocusTraversalKt.getFocusState(eventNode)`.
                        if (requiresUpdate) {
                            eventNode.onFocusEvent(
                                if (hasMultipleTargets) FocusTraversalKt.getFocusState(eventNode)
                                else focusTarget?.focusState ?: inactive
                            )
                        }
                    }
                }
                // The third phase depends on both collections the earlier phases filled: the
                // targets from the first phase and the event-flagged targets from the second.
                focusEventNodes.clear()
                // Re-evaluate the invalidated focus targets and refresh their event nodes when needed.
                focusTargetNodes.forEach { targetNode ->
                    if (targetNode.isAttached) {
                        // Reads the state before `invalidateFocus$ui_release` so that a change
                        // caused by it can be detected.
                        val focusState = targetNode.focusState
                        targetNode.`invalidateFocus$ui_release`()
                        // Event nodes are refreshed only when the state actually changed or when
                        // the second phase deferred them to this step. For example, a target that
                        // stays `Inactive` and was never flagged is left alone.
                        if (focusState != targetNode.focusState
                            || focusTargetsWithInvalidatedFocusEvents.contains(targetNode)) {
                            FocusTraversalKt.refreshFocusEventNodes(targetNode)
                        }
                    }
                }
                focusTargetNodes.clear()
                focusTargetsWithInvalidatedFocusEvents.clear()
                // Runs only after all three collections, plus the event-flag set, have been
                // cleared.
                clazz.invalidateOwnerFocusState.invoke()
                // The three checks fail only if a collection was refilled after its clear, during
                // the later steps of this same run.
                if (focusPropertiesNodes.isNotEmpty()) {
                    throw IllegalStateException("Unprocessed FocusProperties nodes")
                }
                if (focusEventNodes.isNotEmpty()) {
                    throw IllegalStateException("Unprocessed FocusEvent nodes")
                }
                if (focusTargetNodes.isNotEmpty()) {
                    throw IllegalStateException("Unprocessed FocusTarget nodes")
                }
                Unit
            }
            4 -> {
                val clazz = this.receiver as FocusOwnerImpl
                val instance = FocusStateImpl.Inactive
                // Branch 4 calls `onClearFocusForOwner` only when the root focus node is
                // `Inactive`; in any other state it does nothing.
                val focusState = clazz.rootFocusNode.focusState
                if (focusState == instance) {
                    clazz.onClearFocusForOwner.invoke()
                }
                Unit
            }
            5 -> {
                val clazz = this.receiver as View
                // Branch 5 returns a value: it sets content-capture importance to 1 on API 30 and
                // above, and it wraps the view's capture session on API 29 and above. On API 29 it
                // skips the first step, and below 29 it returns null.
                val x = Build.VERSION.SDK_INT
                if (x >= 30) {
                    Api30Impl.setImportantForContentCapture(clazz, 1)
                }
                if (x >= 29) {
                    val session = Api29Impl.getContentCaptureSession(clazz)
                    // A view with no current session also gives null, so callers must handle null
                    // on any API level.
                    if (session != null) ContentCaptureSessionCompat(session, clazz) else null
                } else null
            }
            6 -> {
                val clazz = this.receiver as AndroidComposeView
                // Branch 6 clears focus only if the view itself is focused or holds a focused
                // descendant.
                if (clazz.isFocused || clazz.hasFocus()) {
                    clazz.clearFocus()
                }
                Unit
            }
            7 -> {
                val receiver = this.receiver as AndroidComposeView
                // Branch 7 returns the result of `onFetchFocusRect` directly, rather than `Unit`.
                receiver.onFetchFocusRect()
            }
            8 -> {
                val clazz = this.receiver as PageFetcher
                clazz.refreshEvents.send(false)
                Unit
            }
            9 -> {
                val clazz = this.receiver as PageFetcher
                clazz.refreshEvents.send(false)
                Unit
            }
            10 -> {
                val clazz = this.receiver as ClipboardDatabase
                // Branch 10 cancels the database's coroutine scope with no cause before closing
                // its connection pool.
                clazz.coroutineScope.cancel(null)
                clazz.invalidationTracker
                clazz.connectionManager.connectionPool.close()
                Unit
            }
            else -> {
                // Every `classId` outside 0 to 10, negatives included, lands here, so the receiver
                // must be a `FcitxPreferenceFragment`.
                val clazz = this.receiver as FcitxPreferenceFragment
                // A save is launched in the fragment's `scope` only after `configLoaded` is true;
                // before that, invoking the reference does nothing.
                if (clazz.configLoaded) {
                    JobKt.`launch$default`(clazz.scope, null, 0, `FcitxPreferenceFragment$save$1`(clazz, null), 3)
                }
                Unit
            }
        }
    }
}
