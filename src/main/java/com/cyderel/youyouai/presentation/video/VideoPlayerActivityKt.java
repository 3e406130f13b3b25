/*
 * Builds the video player screen as a composable function that skips itself when none of its three
 * callbacks changed. Three states are remembered across recompositions: playing (starts false),
 * loading (starts true) and the error message (starts null). These states, along with onAction and
 * onComplete, go to the Scaffold content lambda. The top bar lambda gets only onBack. When the
 * composer returns a restart scope, a block built from the same arguments is attached to it, so
 * this scope can be recomposed on its own.
 */
package com.cyderel.youyouai.presentation.video;

import android.content.Context;

import androidx.compose.material3.ScaffoldKt;
import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ThreadMap_jvmKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.navigation.compose.NavHostKt$NavHost$29$1$$ExternalSyntheticLambda0;

import com.cyderel.youyouai.presentation.auth.WelcomeActivityKt$$ExternalSyntheticLambda1;
import com.cyderel.youyouai.ui.common.BaseDynamicListUi$$ExternalSyntheticLambda0;
import com.cyderel.youyouai.ui.settings.KeyboardSettingsScreenKt$$ExternalSyntheticLambda56;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class VideoPlayerActivityKt {
    /**
     * Both lambdas are created once, when the class loads, with fixed keys, and every caller
     * shares the same instances.
     */
    public static final ComposableLambdaImpl composableLambda1;
    public static final ComposableLambdaImpl composableLambda2;

    static {
        BaseDynamicListUi$$ExternalSyntheticLambda0 baseDynamicListUi$$ExternalSyntheticLambda0 = new BaseDynamicListUi$$ExternalSyntheticLambda0((byte) 0, 9);
        composableLambda1 = new ComposableLambdaImpl(-1168961008, baseDynamicListUi$$ExternalSyntheticLambda0, false);
        BaseDynamicListUi$$ExternalSyntheticLambda0 baseDynamicListUi$$ExternalSyntheticLambda02 = new BaseDynamicListUi$$ExternalSyntheticLambda0((byte) 0, 10);
        composableLambda2 = new ComposableLambdaImpl(2110392445, baseDynamicListUi$$ExternalSyntheticLambda02, false);
    }

    public static final void VideoPlayerScreen(Function1 onAction, Function0 onBack, Function0 onComplete, ComposerImpl composer, int changed) {
        NeverEqualPolicy neverEqualPolicy = NeverEqualPolicy.INSTANCE$3;
        composer.startRestartGroup(-1492807792);
        // Each callback adds one of two bits to the incoming flags: the higher bit (32, 256, 2048)
        // if the composer sees a new instance, otherwise the lower bit (16, 128, 1024).
        int i = (composer.changedInstance(onAction) ? 32 : 16) | changed | (composer.changedInstance(onBack) ? 256 : 128) | (composer.changedInstance(onComplete) ? 2048 : 1024);
        // Skipping needs value 2 set, value 1 clear and all three "unchanged" bits. Example: with
        // changed = 0 and no callback changed, i = 1168, and 1168 & 1171 = 1168, not 1170, so the
        // body runs anyway.
        if ((i & 1171) == 1170 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext);
            // On first composition the slot holds the Empty sentinel, so a new state is made and
            // stored. Later passes get the same object back. The three slots are read in a fixed
            // order, so reordering these blocks would hand each state to the wrong role.
            Object rememberedValue = composer.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            if (rememberedValue == empty) {
                rememberedValue = AnchoredGroupPath.mutableStateOf(Boolean.FALSE, neverEqualPolicy);
                composer.updateRememberedValue(rememberedValue);
            }
            MutableState isPlaying = (MutableState) rememberedValue;
            Object rememberedValue2 = composer.rememberedValue();
            if (rememberedValue2 == empty) {
                rememberedValue2 = AnchoredGroupPath.mutableStateOf(true, neverEqualPolicy);
                composer.updateRememberedValue(rememberedValue2);
            }
            MutableState isLoading = (MutableState) rememberedValue2;
            Object rememberedValue3 = composer.rememberedValue();
            if (rememberedValue3 == empty) {
                rememberedValue3 = AnchoredGroupPath.mutableStateOf(null, neverEqualPolicy);
                composer.updateRememberedValue(rememberedValue3);
            }
            MutableState errorMessage = (MutableState) rememberedValue3;
            // The top bar lambda captures only onBack. The content lambda captures the two
            // remaining callbacks and all three states, so it is the only place they are read or
            // changed here.
            ScaffoldKt.Scaffold_TvnljyQ(null, ThreadMap_jvmKt.rememberComposableLambda(-721362860, new WelcomeActivityKt$$ExternalSyntheticLambda1(12, onBack), composer), null, null, null, 0, 0L, 0L, null, ThreadMap_jvmKt.rememberComposableLambda(-1710111713, new KeyboardSettingsScreenKt$$ExternalSyntheticLambda56(onAction, onComplete, isLoading, isPlaying, errorMessage), composer), composer, 805306416, 509);
        }
        // The restart block is attached only when the composer returns a scope; a null result
        // leaves nothing to restart.
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new NavHostKt$NavHost$29$1$$ExternalSyntheticLambda0(changed, 16, onAction, onBack, onComplete);
        }
    }
}
