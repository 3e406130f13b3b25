/*
 * Captures the arguments of a DecoratedBackground call and replays that call with the given
 * composer each time invoke runs.
 */
package com.cyderel.youyouai.ui.components;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DecoratedBackgroundWrapper implements Function2 {
    public final Modifier modifier;
    public final Integer backgroundRes;
    public final int topImageRes;
    public final int bottomImageRes;

    // The changed flags passed in are not kept; recomposition always uses 1.
    public DecoratedBackgroundWrapper(Modifier modifier, Integer backgroundRes, int topImageRes, int bottomImageRes, int changed) {
        this.modifier = modifier;
        this.backgroundRes = backgroundRes;
        this.topImageRes = topImageRes;
        this.bottomImageRes = bottomImageRes;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ComposerImpl composer = (ComposerImpl) composerArg;
        // invoke also ignores its own changedArg, so every replay hands DecoratedBackground the
        // same flag value whatever the caller passes.
        int updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1);
        CustomToastKt.DecoratedBackground(this.modifier, this.backgroundRes, this.topImageRes, this.bottomImageRes, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
