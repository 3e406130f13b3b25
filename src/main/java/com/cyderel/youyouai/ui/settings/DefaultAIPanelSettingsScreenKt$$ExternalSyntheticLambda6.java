/*
 * A no-argument callback that performs one of two settings actions, chosen by $r8$classId, which
 * each constructor fixes. Mode 0 stores a DefaultAIPanelMode into a ManagedPreference unless the
 * captured flag is already true. Mode 1 runs one callback and then passes the flipped flag to a
 * second callback. Fields f$1 and f$2 hold different types in each mode, so invoke casts them
 * according to the id.
 */
package com.cyderel.youyouai.ui.settings;

import com.cyderel.youyouai.data.prefs.DefaultAIPanelMode;
import com.cyderel.youyouai.data.prefs.ManagedPreference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final /* synthetic */ class DefaultAIPanelSettingsScreenKt$$ExternalSyntheticLambda6 implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ boolean f$0;
    public final /* synthetic */ Object f$1;
    public final /* synthetic */ Object f$2;

    public /* synthetic */ DefaultAIPanelSettingsScreenKt$$ExternalSyntheticLambda6(Function0 function0, Function1 function1, boolean checked) {
        this.$r8$classId = 1;
        this.f$1 = function0;
        this.f$2 = function1;
        this.f$0 = checked;
    }

    public /* synthetic */ DefaultAIPanelSettingsScreenKt$$ExternalSyntheticLambda6(boolean checked, ManagedPreference managedPreference, DefaultAIPanelMode defaultAIPanelMode) {
        this.$r8$classId = 0;
        this.f$0 = checked;
        this.f$1 = managedPreference;
        this.f$2 = defaultAIPanelMode;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Function0 function0;
        switch (this.$r8$classId) {
            case 0:
                ManagedPreference managedPreference = (ManagedPreference) this.f$1;
                DefaultAIPanelMode defaultAIPanelMode = (DefaultAIPanelMode) this.f$2;
                // With the flag true the preference is left untouched; only a false flag leads to
                // setValue.
                if (!this.f$0) {
                    managedPreference.setValue(defaultAIPanelMode);
                }
                return Unit.INSTANCE;
            // Any id other than 0 takes this branch, though the constructors only ever set 0 or 1.
            default:
                function0 = (Function0) this.f$1;
                Function1 function1 = (Function1) this.f$2;
                function0.invoke();
                // function0 runs first, then function1 receives the negation, so a captured true
                // is passed on as Boolean false.
                function1.invoke(Boolean.valueOf(!this.f$0));
                return Unit.INSTANCE;
        }
    }
}
