/*
 * Wraps a no-argument callback as a one-argument function, so it can serve as either a success or
 * an error handler. AuthRepository.onLoggedIn passes classId 0 for when user info loads and 1 for
 * when that request fails.
 */
package com.cyderel.youyouai.data.repository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 手机号登录结果处理器
 *
 * 处理登录成功或失败后的回调
 */
public final class PhoneLoginResultHandler implements Function1 {
    public final int classId;
    public final Function0<Unit> callback;

    public PhoneLoginResultHandler(Function0<Unit> callback, int classId) {
        this.classId = classId;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object result) {
        // Both branches ignore the argument and run the same callback.
        switch (classId) {
            case 0:
                // 登录成功，参数为用户数据
                callback.invoke();
                break;
            default:
                // 登录后获取用户信息失败（仍已登录），参数为错误信息
                callback.invoke();
                break;
        }
        return Unit.INSTANCE;
    }

}
