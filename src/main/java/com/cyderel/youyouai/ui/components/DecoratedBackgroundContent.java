/*
 * Draws a layered background inside a BoxWithConstraints. An optional backdrop image fills the
 * whole box, and a top and a bottom decoration image are each as wide as the box with heights set
 * as fixed fractions of that width.
 */
package com.cyderel.youyouai.ui.components;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.layout.ContentScale$Companion;
import androidx.compose.ui.layout.ContentScale$Companion$Fit$1;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.reflect.TypesJVMKt;

public final class DecoratedBackgroundContent implements Function3 {
    public final Integer backgroundRes;
    public final int topImageRes;
    public final int bottomImageRes;

    public DecoratedBackgroundContent(Integer backgroundRes, int topImageRes, int bottomImageRes) {
        this.backgroundRes = backgroundRes;
        this.topImageRes = topImageRes;
        this.bottomImageRes = bottomImageRes;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        BoxWithConstraintsScopeImpl scope = (BoxWithConstraintsScopeImpl) scopeArg;
        ComposerImpl composer = (ComposerImpl) composerArg;
        int intValue = (Integer) changedArg;
        // The body is skipped only when the masked flags equal 18 and the composer allows
        // skipping. For example, changed=16 with an unchanged scope gives 16|2=18, and 18&0x13=18,
        // so nothing is redrawn.
        if ((((intValue & 6) == 0 ? intValue | (composer.changed(scope) ? 4 : 2) : intValue) & 0x13) != 18
                || !composer.getSkipping()) {
            // Top and bottom decorations are sized relative to the available width.
            float topHeight = scope.getMaxWidth_D9Ej5fM() * 0.661f;
            // With a max width of 400dp, the top image is 264.4dp tall and the bottom one is
            // 215.2dp tall.
            float bottomHeight = scope.getMaxWidth_D9Ej5fM() * 0.538f;
            Integer background = this.backgroundRes;
            ContentScale$Companion$Fit$1 crop = ContentScale$Companion.Crop;
            // A null id means no backdrop. The two branches use different group keys, so the
            // with-image and without-image layouts keep separate slots, and both must reach the
            // shared end call.
            if (background == null) {
                composer.startReplaceGroup(-1210787578);
            } else {
                composer.startReplaceGroup(-1210787577);
                ImageKt.Image(TypesJVMKt.painterResource(background.intValue(), 0, composer), null, SizeKt.FillWholeMaxSize, null, crop, 0.0f, composer, 25008, 104);
            }
            composer.end(false);
            // This image is emitted after the backdrop, so it is drawn over it. It is anchored to
            // TopCenter and cropped to fill its box.
            ImageKt.Image(TypesJVMKt.painterResource(this.topImageRes, 0, composer), null, SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(BoxScopeInstance.INSTANCE.align(Modifier$Companion.$$INSTANCE, Alignment$Companion.TopCenter), scope.getMaxWidth_D9Ej5fM()), topHeight), null, crop, 0.0f, composer, 24624, 104);
            ImageKt.Image(TypesJVMKt.painterResource(this.bottomImageRes, 0, composer), null, SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(BoxScopeInstance.INSTANCE.align(Modifier$Companion.$$INSTANCE, Alignment$Companion.BottomCenter), scope.getMaxWidth_D9Ej5fM()), bottomHeight), null, crop, 0.0f, composer, 24624, 104);
        } else {
            // The images emitted earlier are kept unchanged.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
