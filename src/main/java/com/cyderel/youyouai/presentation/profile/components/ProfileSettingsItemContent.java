/*
 * Holds the seven arguments of one ProfileSettingsItem_yrwZFoE call. When invoked with a composer,
 * it repeats that call with the same values.
 */
package com.cyderel.youyouai.presentation.profile.components;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;

import coil.ImageLoaders;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class ProfileSettingsItemContent implements Function2 {
    public final /* synthetic */ int f$0;
    public final /* synthetic */ String f$1;
    public final /* synthetic */ Function0 f$2;
    public final /* synthetic */ boolean f$3;
    public final /* synthetic */ long f$4;
    public final /* synthetic */ int f$5;
    public final /* synthetic */ int f$6;

    /**
     * The fields keep the argument order: f$0 icon, f$1 title, f$2 onClick, f$3 enabled, f$4
     * color, f$5 the changed flags, f$6 defaults.
     */
    public /* synthetic */ ProfileSettingsItemContent(int icon, String title, Function0 onClick, boolean enabled, long color, int changed, int defaults) {
        this.f$0 = icon;
        this.f$1 = title;
        this.f$2 = onClick;
        this.f$3 = enabled;
        this.f$4 = color;
        this.f$5 = changed;
        this.f$6 = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a ComposerImpl, or this cast throws.
        ComposerImpl composerImpl = (ComposerImpl) obj;
        ((Integer) obj2).getClass();
        // Sets the lowest bit of the stored changed flags before passing them through
        // updateChangedFlags. f$6 goes through unchanged.
        int iUpdateChangedFlags = AnchoredGroupPath.updateChangedFlags(this.f$5 | 1);
        ImageLoaders.ProfileSettingsItem_yrwZFoE(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, composerImpl, iUpdateChangedFlags, this.f$6);
        return Unit.INSTANCE;
    }
}
