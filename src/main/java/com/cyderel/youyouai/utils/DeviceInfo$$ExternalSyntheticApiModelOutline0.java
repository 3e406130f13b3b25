/*
 * Static helpers that each make a single Android API call. The WindowInsetsController helpers pass
 * a value and a mask: 8 is APPEARANCE_LIGHT_STATUS_BARS and 16 is
 * APPEARANCE_LIGHT_NAVIGATION_BARS. So (8, 8) turns light status bars on and (0, 8) turns them
 * off. The inline suggestion helpers create request and presentation builders, and one of them
 * raises the suggestion cap to Integer.MAX_VALUE.
 */
package com.cyderel.youyouai.utils;

import android.util.Size;
import android.view.WindowInsetsController;
import android.view.inputmethod.InlineSuggestionsRequest;
import android.widget.inline.InlinePresentationSpec;

import java.util.List;

public abstract /* synthetic */ class DeviceInfo$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ void m() {
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* bridge */ /* synthetic */ InlineSuggestionsRequest.Builder m(InlineSuggestionsRequest.Builder builder) {
        return builder.setMaxSuggestionCount(Integer.MAX_VALUE);
    }

    public static /* synthetic */ void m(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(8, 8);
    }

    /**
     * m$2 and m$3 are the navigation bar counterparts of m and m$1.
     */
    public static /* synthetic */ void m$2(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(16, 16);
    }

    public static /* bridge */ /* synthetic */ InlineSuggestionsRequest.Builder m(List list) {
        return new InlineSuggestionsRequest.Builder(list);
    }

    public static /* synthetic */ void m$1(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 8);
    }

    public static /* bridge */ /* synthetic */ InlinePresentationSpec.Builder m(Size size, Size size2) {
        return new InlinePresentationSpec.Builder(size, size2);
    }

    public static /* synthetic */ void m$3(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 16);
    }
}
