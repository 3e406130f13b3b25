/*
 * Static helpers that read typed values out of Bundles and Intents through the getParcelable,
 * getParcelableArray, getSerializable and getParcelableExtra overloads that take a class, which
 * exist from API 33 on. Each call names the class it expects. Keys are either passed in or fixed:
 * page, result, origin_theme, and the document picker's initial URI extra. When a key is absent,
 * these platform calls return null, and the helpers pass that through unchanged.
 */
package com.cyderel.youyouai.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;

import com.cyderel.youyouai.core.RawConfig;
import com.cyderel.youyouai.data.quickphrase.QuickPhrase;
import com.cyderel.youyouai.data.theme.Theme$Custom;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$ListConfig$Params;
import com.cyderel.youyouai.ui.main.settings.SettingsRoute$QuickPhraseEdit$Param;
import com.cyderel.youyouai.ui.main.settings.theme.CustomThemeActivity$BackgroundResult;
import com.cyderel.youyouai.ui.setup.SetupPage;

import java.io.Serializable;

public abstract /* synthetic */ class IntentKt$$ExternalSyntheticApiModelOutline2 {
    public static /* bridge */ /* synthetic */ Object[] getParcelableRawConfigArray(String key, Bundle bundle) {
        return bundle.getParcelableArray(key, RawConfig.class);
    }

    public static /* bridge */ /* synthetic */ Object m(String key, Bundle bundle) {
        return bundle.getParcelable(key, QuickPhrase.class);
    }

    public static /* bridge */ /* synthetic */ Object m$2(String key, Bundle bundle) {
        return bundle.getParcelable(key, SettingsRoute$QuickPhraseEdit$Param.class);
    }

    public static /* bridge */ /* synthetic */ Serializable m(Bundle bundle) {
        // Both the key, page, and the expected class, SetupPage, are fixed here.
        return bundle.getSerializable("page", SetupPage.class);
    }

    public static /* bridge */ /* synthetic */ Object m$1(Intent intent) {
        return intent.getParcelableExtra("result", CustomThemeActivity$BackgroundResult.class);
    }

    public static /* bridge */ /* synthetic */ Object m$1(String key, Bundle bundle) {
        return bundle.getParcelable(key, SettingsRoute$ListConfig$Params.class);
    }

    public static /* bridge */ /* synthetic */ boolean m(InputConnection inputConnection) {
        // Mode 2 is CURSOR_UPDATE_MONITOR, and filter 24 combines
        // CURSOR_UPDATE_FILTER_CHARACTER_BOUNDS (8) and CURSOR_UPDATE_FILTER_INSERTION_MARKER
        // (16). The editor keeps reporting those two kinds of data without sending an immediate
        // update first, and the boolean tells whether it accepted the request.
        return inputConnection.requestCursorUpdates(2, 24);
    }

    public static /* bridge */ /* synthetic */ Object m(Intent intent) {
        return intent.getParcelableExtra("origin_theme", Theme$Custom.class);
    }

    public static /* bridge */ /* synthetic */ Object m$2(Intent intent) {
        return intent.getParcelableExtra("android.provider.extra.INITIAL_URI", Uri.class);
    }
}
