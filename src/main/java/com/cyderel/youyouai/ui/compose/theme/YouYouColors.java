/*
 * Builds packed Compose color values with ColorKt.Color when the class loads. Exactly three of
 * them are reachable, as static fields.
 */
package com.cyderel.youyouai.ui.compose.theme;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import arrow.core.PredefKt;

import kotlin.collections.CollectionsKt__CollectionsKt;

public abstract class YouYouColors {
    public static final long OrangeStart = ColorKt.Color(4294944853L);
    public static final long OrangeShadow;
    public static final long GrayBorder;

    static {
        long orangeEnd = ColorKt.Color(4294940672L);
        ColorKt.Color(4294951175L);
        ColorKt.Color(4294935600L);
        ColorKt.Color(4294958765L);
        // OrangeShadow and GrayBorder use the int overload of Color, which reads its argument as a
        // 32-bit ARGB value.
        OrangeShadow = ColorKt.Color(1308600405);
        CollectionsKt__CollectionsKt.listOf(new Color[]{new Color(OrangeStart), new Color(orangeEnd)});
        PredefKt.Offset(0.0f, 0.0f);
        GrayBorder = ColorKt.Color(1291845632);
        ColorKt.Color(1301911961);
    }
}
