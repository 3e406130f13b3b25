package com.cyderel.youyouai.data.repository;

import android.content.Context;

import coil.network.RealNetworkObserver;

import com.cyderel.youyouai.data.local.YouYouPreferences;
import com.cyderel.youyouai.data.network.NetworkClient;
import com.cyderel.youyouai.data.network.YouYouApiService;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * 认证相关数据仓库
 *
 * 负责认证相关的 API 调用和数据持久化
 */
public final class AuthRepository {
    public final YouYouApiService apiService;
    public final YouYouPreferences preferences;

    public AuthRepository(Context context) {
        NetworkClient networkClient = new NetworkClient(context);
        this.preferences = new YouYouPreferences(context);
        this.apiService = networkClient.getApiService();
    }

    /**
     * 规范化手机号码
     * 自动添加 +86 前缀
     */
    public static String normalizePhoneNumber(String phone) {
        // Surrounding whitespace is removed before the plus check, so " +86 138" still counts as
        // already international.
        String trimmed = StringsKt.trim((CharSequence) phone).toString();

        // 如果已经包含国际区号，直接处理
        if (StringsKt.startsWith(trimmed, "+", false)) {
            String withoutPlus = StringsKt.drop(trimmed, 1);
            StringBuilder digitsOnly = new StringBuilder();
            for (int i = 0; i < withoutPlus.length(); i++) {
                char c = withoutPlus.charAt(i);
                if (Character.isDigit(c)) {
                    digitsOnly.append(c);
                }
            }
            String digits = digitsOnly.toString();
            // Separators are dropped, so "+86 138-0000-0000" gives "+8613800000000". A plus
            // followed by no digits returns the trimmed input unchanged.
            return digits.length() == 0 ? trimmed : "+" + digits;
        }

        // 纯数字，添加 +86
        StringBuilder digitsOnly = new StringBuilder();
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (Character.isDigit(c)) {
                digitsOnly.append(c);
            }
        }
        String digits = digitsOnly.toString();
        // Only more than 11 digits counts as already prefixed, so an 11-digit number starting with
        // 86 still gets +86. Empty input yields "+86".
        if (StringsKt.startsWith(digits, "86", false) && digits.length() > 11) {
            return "+" + digits;
        }

        return "+86" + digits;
    }

    /**
     * 获取用户信息
     */
    public final void getUserInfo(Function1 onSuccess,
                                  Function1 onError) {
        String token = preferences.getAuthToken();
        // Without a stored token, onError fires and no request is sent.
        if (token == null) {
            onError.invoke("未登录");
            return;
        }

        String authHeader = "Bearer " + token;
        // The call is asynchronous, and the result arrives later through onSuccess or onError.
        apiService.getUserInfo(authHeader).enqueue(new RealNetworkObserver(this, onSuccess, onError, 22));
    }

}
