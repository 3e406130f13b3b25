package com.cyderel.youyouai.ui.compose.theme;

import android.view.View;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.material3.Typography;
import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.room.coroutines.ConnectionPoolImpl$$ExternalSyntheticLambda3;

import kotlin.jvm.functions.Function0;

/**
 * Holds the app's light color scheme and the AppTheme composable that wraps content in
 * MaterialTheme.
 */
public abstract class AppThemeKt {
    public static final ColorScheme LightColorScheme;

    static {
        StaticProvidableCompositionLocal localColorScheme = ColorSchemeKt.LocalColorScheme;
        // Dark scheme is built but not kept.
        new ColorScheme(ColorKt.Color(4294948720L), ColorKt.Color(4281536512L), ColorKt.Color(4284888576L), ColorKt.Color(4294961366L), ColorKt.Color(4294944853L), ColorKt.Color(4294944853L), Color.Black, ColorKt.Color(4284301056L), ColorKt.Color(4294960332L), ColorKt.Color(4278442694L), Color.Black, ColorKt.Color(4278204209L), ColorKt.Color(4289917416L), ColorKt.Color(4279374354L), ColorKt.Color(4292927712L), ColorKt.Color(4280032030L), ColorKt.Color(4293255654L), ColorKt.Color(4283385145L), ColorKt.Color(4291871928L), ColorKt.Color(4294948720L), ColorKt.Color(4293255654L), ColorKt.Color(4281413680L), ColorKt.Color(4294948011L), ColorKt.Color(4285071365L), ColorKt.Color(4287823882L), ColorKt.Color(4294957782L), ColorKt.Color(4288318850L), ColorKt.Color(4283385145L), Color.Black, ColorKt.Color(4282071613L), ColorKt.Color(4279505686L), ColorKt.Color(4280295202L), ColorKt.Color(4281018668L), ColorKt.Color(4281742391L), ColorKt.Color(4280032030L), ColorKt.Color(4279176721L));
        // This is the only scheme AppTheme passes to MaterialTheme.
        LightColorScheme = new ColorScheme(ColorKt.Color(4294944853L), Color.White, ColorKt.Color(4294961366L), ColorKt.Color(4281536512L), ColorKt.Color(4294948720L), ColorKt.Color(4294940226L), Color.White, ColorKt.Color(4294960332L), ColorKt.Color(4281014016L), ColorKt.Color(4278442694L), Color.Black, ColorKt.Color(4289917416L), ColorKt.Color(4278198300L), ColorKt.Color(4294638330L), ColorKt.Color(4280032031L), Color.White, ColorKt.Color(4280032031L), ColorKt.Color(4293910481L), ColorKt.Color(4283385145L), ColorKt.Color(4294944853L), ColorKt.Color(4281413680L), ColorKt.Color(4294242292L), ColorKt.Color(4290386458L), Color.White, ColorKt.Color(4294957782L), ColorKt.Color(4282449922L), ColorKt.Color(4286674026L), ColorKt.Color(4292068533L), Color.Black, Color.White, ColorKt.Color(4292729043L), ColorKt.Color(4294044903L), ColorKt.Color(4293650145L), ColorKt.Color(4293255644L), ColorKt.Color(4294439661L), Color.White);
    }

    /**
     * When bit 1 of defaults is set, the first slot is treated as static (6). Otherwise it is
     * compared against false. The content slot is always marked static with 0x30.
     */
    public static final void AppTheme(ComposableLambdaImpl content, ComposerImpl composer, int changed, int defaults) {
        composer.startRestartGroup(1375247404);
        int dirty = ((defaults & 1) != 0 ? changed | 6 : (changed & 6) == 0 ? (composer.changed(false) ? 4 : 2) | changed : changed) | 0x30;
        // Masking with 0x93 and getting 146 means neither slot changed and no force bit is set.
        // Only then can the whole body be skipped.
        if ((dirty & 0x93) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // This empty group keeps the group layout the same on every pass.
            composer.startReplaceGroup(-1237156516);
            composer.end(false);
            View view = (View) composer.consume(AndroidCompositionLocals_androidKt.LocalView);
            // Side effect on the host view, skipped in edit mode.
            if (!view.isInEditMode()) {
                composer.startReplaceGroup(302958698);
                // The effect is rebuilt when the first slot's bits report a change (4) or the view
                // instance differs. Otherwise the remembered effect is reused.
                boolean invalid = (dirty & 0xe) == 4 | composer.changedInstance(view);
                Object effect = composer.rememberedValue();
                if (invalid || effect == Composer$Companion.Empty) {
                    effect = new ConnectionPoolImpl$$ExternalSyntheticLambda3(1, view, false);
                    composer.updateRememberedValue(effect);
                }
                // SideEffect runs after every successful composition, not only the first.
                AnchoredGroupPath.SideEffect((Function0) effect, composer);
            } else {
                // The edit-mode branch uses a different key so the two layouts never get mixed.
                // Either group is closed by the end call below.
                composer.startReplaceGroup(297238454);
            }
            composer.end(false);
            Typography typography = new Typography();
            MaterialThemeKt.MaterialTheme(LightColorScheme, null, typography, content, composer, 3456);
        }
        // endRestartGroup returns null when no restart is needed. Otherwise the scope gets a block
        // that calls AppTheme again with the same arguments. lambdaId 0 selects that branch.
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new AppThemeLambda(content, changed, defaults, 0);
        }
    }
}
