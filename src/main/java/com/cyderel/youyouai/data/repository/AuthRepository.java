package com.cyderel.youyouai.data.repository;

import android.content.Context;
import android.util.Log;

import com.cyderel.youyouai.data.local.YouYouPreferences;
import com.cyderel.youyouai.data.network.BaseResponse;
import com.cyderel.youyouai.data.network.LoginResponse;
import com.cyderel.youyouai.data.network.NetworkClient;
import com.cyderel.youyouai.data.network.PhoneLoginRequest;
import com.cyderel.youyouai.data.network.SendCodeRequest;
import com.cyderel.youyouai.data.network.UserData;
import com.cyderel.youyouai.data.network.YouYouApiService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
     * 发送手机验证码
     * POST /api/auth/send-phone-code，号码先规范化为 E.164，与登录时使用的号码一致。
     * The result is only logged: the screen moves on to the code step either way.
     */
    public final void sendOtp(String phone) {
        final String normalized = normalizePhoneNumber(phone);
        apiService.sendPhoneCode(new SendCodeRequest(normalized)).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> resp) {
                if (resp.isSuccessful()) {
                    Log.d("AuthRepository", "sendOtp: code sent to " + normalized);
                } else {
                    Log.e("AuthRepository", "sendOtp: 请求失败: " + resp.code());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Log.e("AuthRepository", "sendOtp: 网络错误", t);
            }
        });
    }

    /**
     * 手机号登录
     * POST /api/auth/phone; on success the token is stored (auth_token, is_authenticated=true),
     * then GET /api/users/me fills the user fields and onSuccess runs. A failed login calls
     * onError with the message; a failed user-info request after a good login still ends in
     * onSuccess, because the user is signed in.
     *
     * @param phone the normalized phone number, stored when the user info has none
     */
    public final void loginByPhone(PhoneLoginRequest request,
                                   String phone,
                                   Function1<? super String, Unit> onError,
                                   Function0<Unit> onSuccess) {
        apiService.phoneLogin(request).enqueue(new BodyCallback<LoginResponse>(login -> {
            String token = login.getToken();
            if (token == null || token.length() == 0) {
                onError.invoke("登录返回为空");
            } else {
                onLoggedIn(token, phone, onSuccess);
            }
            return Unit.INSTANCE;
        }, onError, "登录返回为空"));
    }

    /**
     * 获取用户信息
     */
    public final void getUserInfo(Function1<? super UserData, Unit> onSuccess,
                                  Function1<? super String, Unit> onError) {
        String token = preferences.getAuthToken();
        // Without a stored token, onError fires and no request is sent.
        if (token == null) {
            onError.invoke("未登录");
            return;
        }

        String authHeader = "Bearer " + token;
        // The call is asynchronous, and the result arrives later through onSuccess or onError.
        apiService.getUserInfo(authHeader).enqueue(new BodyCallback<UserData>(onSuccess, onError, "用户信息返回为空"));
    }

    /**
     * Stores the token of a successful login, then loads and stores the user info.
     */
    private void onLoggedIn(String token, final String phone, Function0<Unit> onSuccess) {
        preferences.prefs.edit()
            .putString("auth_token", token)
            .putBoolean("is_authenticated", true)
            .apply();

        final PhoneLoginResultHandler userLoaded = new PhoneLoginResultHandler(onSuccess, 0);
        getUserInfo(data -> {
            preferences.saveUserInfo(
                data.getId(),
                data.getPhone() != null ? data.getPhone() : phone,
                data.getName(),
                data.getNickname(),
                data.isDev(),
                data.getBetaUser(),
                data.getBetaExpiresAt(),
                data.getAccessType());
            userLoaded.invoke(data);
            return Unit.INSTANCE;
        }, new PhoneLoginResultHandler(onSuccess, 1));
    }

    /**
     * The "message" of a JSON error body, or "请求失败: <code>" when there is none.
     */
    static String errorMessage(Response<?> resp) {
        String fallback = "请求失败: " + resp.code();
        try {
            String body = resp.errorBody() != null ? resp.errorBody().string() : null;
            if (body == null || body.length() == 0) {
                return fallback;
            }
            String message = new JSONObject(body).optString("message", "");
            return message.length() == 0 ? fallback : message;
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * A Retrofit callback for one call: a 2xx answer with a body goes to onSuccess; an empty body,
     * another status or a failed request goes to onError with a message.
     */
    static final class BodyCallback<T> implements Callback<T> {
        private final Function1<? super T, Unit> onSuccess;
        private final Function1<? super String, Unit> onError;
        private final String emptyMessage;

        BodyCallback(Function1<? super T, Unit> onSuccess,
                     Function1<? super String, Unit> onError,
                     String emptyMessage) {
            this.onSuccess = onSuccess;
            this.onError = onError;
            this.emptyMessage = emptyMessage;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> resp) {
            if (resp.isSuccessful()) {
                T body = resp.body();
                if (body != null) {
                    onSuccess.invoke(body);
                } else {
                    // A successful response with no body is reported as an error.
                    onError.invoke(emptyMessage);
                }
            } else {
                onError.invoke(errorMessage(resp));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            String message = t.getMessage();
            if (message == null) {
                message = "网络错误";
            }
            onError.invoke(message);
        }
    }

}
