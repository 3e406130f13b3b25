/*
 * Asks the given input method service to switch to the next input method, passing false for
 * onlyCurrentIme.
 */
package com.cyderel.youyouai.utils;

import com.cyderel.youyouai.input.FcitxInputMethodService;

public abstract /* synthetic */ class PackageInfoKt$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ void m(FcitxInputMethodService fcitxInputMethodService) {
        fcitxInputMethodService.switchToNextInputMethod(false);
    }
}
