/*
 * Holds one of two composable calls behind a single Function2. lambdaId chooses between AppTheme
 * with stored content and BackgroundGradient with a stored modifier, and both receive the saved
 * changed and defaults values.
 */
package com.cyderel.youyouai.ui.compose.theme;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import com.cyderel.youyouai.presentation.presets.components.HeaderSectionKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AppThemeLambda implements Function2 {
    public final int lambdaId;
    public final Object target;
    public final int changed;
    public final int defaults;

    /**
     * The parameter order differs from the field order: lambdaId is passed last.
     */
    public AppThemeLambda(Object target, int changed, int defaults, int lambdaId) {
        this.lambdaId = lambdaId;
        this.target = target;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int id = this.lambdaId;
        Object target = this.target;
        // Id 0 selects AppTheme and every other id selects BackgroundGradient. target must
        // therefore be a ComposableLambdaImpl for id 0 and a Modifier otherwise, or the cast
        // throws ClassCastException.
        switch (id) {
            case 0: {
                ComposableLambdaImpl content = (ComposableLambdaImpl) target;
                ComposerImpl composer = (ComposerImpl) composerArg;
                // The stored flags get their lowest bit set before updateChangedFlags, defaults
                // passes through unchanged, and invoke's changedArg is not read.
                AppThemeKt.AppTheme(content, composer, AnchoredGroupPath.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            }
            default: {
                Modifier modifier = (Modifier) target;
                ComposerImpl composer = (ComposerImpl) composerArg;
                HeaderSectionKt.BackgroundGradient(modifier, composer, AnchoredGroupPath.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            }
        }
    }
}
