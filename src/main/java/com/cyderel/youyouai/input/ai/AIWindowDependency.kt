/*
 * Creates a dependency on one input-method component chosen by an integer kind, through the given
 * DynamicScope. The predicate accepts any component, so the match depends only on the class. Kinds
 * 1 to 28 map onto nine component classes, and many classes repeat. Any other kind, including 0 or
 * a negative value, falls back to InputWindowManager.
 */
package com.cyderel.youyouai.input.ai

import com.cyderel.youyouai.input.KeyboardOverlayComponent
import com.cyderel.youyouai.input.bar.KawaiiBarComponent
import com.cyderel.youyouai.input.broadcast.InputBroadcaster
import com.cyderel.youyouai.input.broadcast.PreeditEmptyStateComponent
import com.cyderel.youyouai.input.broadcast.ReturnKeyDrawableComponent
import com.cyderel.youyouai.input.broadcast.ReturnKeyTextComponent
import com.cyderel.youyouai.input.candidates.horizontal.HorizontalCandidateComponent
import com.cyderel.youyouai.input.keyboard.CommonKeyActionListener
import com.cyderel.youyouai.input.popup.PopupComponent
import com.cyderel.youyouai.input.wm.InputWindowManager

import org.mechdancer.dependency.DynamicScope

/**
 * 按 kind 选择要强依赖的组件
 */
class AIWindowDependency(scope: DynamicScope, kind: Int) {
    /**
     * The when runs once, in the constructor, so an instance stays bound to the one class its kind
     * picked. InputWindowManager serves kinds 3, 16, 20, 23 and 25 as well as the fallback. Kinds
     * 2 (ReturnKeyTextComponent), 1 (KeyboardOverlayComponent) and 18 (PreeditEmptyStateComponent)
     * are the only ones that reach those classes.
     */
    val core = when (kind) {
        1 -> scope.dependOnStrict(KeyboardOverlayComponent::class, AlwaysTrueComponentPredicate)
        2 -> scope.dependOnStrict(ReturnKeyTextComponent::class, AlwaysTrueComponentPredicate)
        3 -> scope.dependOnStrict(InputWindowManager::class, AlwaysTrueComponentPredicate)
        // HorizontalCandidateComponent is shared by kinds 4, 15 and 19. Changing one of these
        // branches leaves the other two unchanged.
        4 -> scope.dependOnStrict(
            HorizontalCandidateComponent::class,
            AlwaysTrueComponentPredicate
        )

        // CommonKeyActionListener is reached from kinds 5, 13, 22 and 26.
        5 -> scope.dependOnStrict(
            CommonKeyActionListener::class,
            AlwaysTrueComponentPredicate
        )

        // PopupComponent is reached from kinds 6, 24 and 27.
        6 -> scope.dependOnStrict(PopupComponent::class, AlwaysTrueComponentPredicate)
        7 -> scope.dependOnStrict(InputBroadcaster::class, AlwaysTrueComponentPredicate)
        8 -> scope.dependOnStrict(
            ReturnKeyDrawableComponent::class,
            AlwaysTrueComponentPredicate
        )

        // Kinds 7, 9, 10 and 11 all resolve to InputBroadcaster, so they produce the same
        // dependency.
        9 -> scope.dependOnStrict(InputBroadcaster::class, AlwaysTrueComponentPredicate)
        10 -> scope.dependOnStrict(InputBroadcaster::class, AlwaysTrueComponentPredicate)
        11 -> scope.dependOnStrict(InputBroadcaster::class, AlwaysTrueComponentPredicate)
        // ReturnKeyDrawableComponent is shared by kinds 8, 12, 21 and 28.
        12 -> scope.dependOnStrict(
            ReturnKeyDrawableComponent::class,
            AlwaysTrueComponentPredicate
        )

        13 -> scope.dependOnStrict(
            CommonKeyActionListener::class,
            AlwaysTrueComponentPredicate
        )

        // KawaiiBarComponent is reached from kinds 14 and 17 only.
        14 -> scope.dependOnStrict(
            KawaiiBarComponent::class,
            AlwaysTrueComponentPredicate
        )

        15 -> scope.dependOnStrict(
            HorizontalCandidateComponent::class,
            AlwaysTrueComponentPredicate
        )

        16 -> scope.dependOnStrict(
            InputWindowManager::class,
            AlwaysTrueComponentPredicate
        )

        17 -> scope.dependOnStrict(
            KawaiiBarComponent::class,
            AlwaysTrueComponentPredicate
        )

        18 -> scope.dependOnStrict(
            PreeditEmptyStateComponent::class,
            AlwaysTrueComponentPredicate
        )

        19 -> scope.dependOnStrict(
            HorizontalCandidateComponent::class,
            AlwaysTrueComponentPredicate
        )

        20 -> scope.dependOnStrict(
            InputWindowManager::class,
            AlwaysTrueComponentPredicate
        )

        21 -> scope.dependOnStrict(
            ReturnKeyDrawableComponent::class,
            AlwaysTrueComponentPredicate
        )

        22 -> scope.dependOnStrict(
            CommonKeyActionListener::class,
            AlwaysTrueComponentPredicate
        )

        23 -> scope.dependOnStrict(
            InputWindowManager::class,
            AlwaysTrueComponentPredicate
        )

        24 -> scope.dependOnStrict(PopupComponent::class, AlwaysTrueComponentPredicate)
        25 -> scope.dependOnStrict(InputWindowManager::class, AlwaysTrueComponentPredicate)
        26 -> scope.dependOnStrict(
            CommonKeyActionListener::class,
            AlwaysTrueComponentPredicate
        )

        27 -> scope.dependOnStrict(PopupComponent::class, AlwaysTrueComponentPredicate)
        28 -> scope.dependOnStrict(
            ReturnKeyDrawableComponent::class,
            AlwaysTrueComponentPredicate
        )

        else -> scope.dependOnStrict(InputWindowManager::class, AlwaysTrueComponentPredicate)
    }

}
