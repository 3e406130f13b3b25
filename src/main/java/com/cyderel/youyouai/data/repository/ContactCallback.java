/*
 * Adapts a Retrofit callback for contact requests to two Kotlin function callbacks, with classId
 * choosing how a successful body is cast and which empty-body message is reported. A 2xx response
 * with a body goes to onSuccess; an empty body, another status or a request failure goes to
 * onError with a string.
 */
package com.cyderel.youyouai.data.repository;

import com.cyderel.youyouai.data.network.ContactEntity;
import com.cyderel.youyouai.data.network.ContactMergeResponse;

import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ContactCallback implements Callback {
    public final Function1 onError;
    public final Function1 onSuccess;
    /**
     * 1 is a contact merge (ContactMergeResponse); 0 is a contact detail (ContactEntity); any
     * other value is a contact update, also returning ContactEntity.
     */
    public final int classId;
    public ContactCallback(Function1 onError, Function1 onSuccess, int id) {
        this.onError = onError;
        this.onSuccess = onSuccess;
        this.classId = id;
    }
    @Override
    public final void onFailure(Call call, Throwable t) {
        // Every classId reports the same thing: the throwable's message, or "网络错误" when that
        // message is null.
        switch (classId){
            case 1:
            {
                String message = t.getMessage();
                if (message == null) {
                    message = "网络错误";
                }
                this.onError.invoke(message);
                break;
            }
            case 0:
            {
                String message = t.getMessage();
                if (message == null) {
                    message = "网络错误";
                }
                this.onError.invoke(message);
                break;

            }
            default: {
                String message = t.getMessage();
                if (message == null) {
                    message = "网络错误";
                }
                this.onError.invoke(message);
                break;
            }
        }
    }


    @Override
    public final void onResponse(Call call, Response resp) {
        // The raw Callback type leaves the body as Object, so each branch casts it to its
        // request's type. classId must match the call's response type, or the cast throws
        // ClassCastException.
        switch (classId){
            case 1: {
                if (resp.isSuccessful()) {
                    ContactMergeResponse body = (ContactMergeResponse) resp.body();
                    if (body != null) {
                        this.onSuccess.invoke(body);
                    } else {
                        this.onError.invoke("合并联系人返回为空");
                    }
                } else {
                    // Only the status code is reported; a 404 gives "请求失败: 404". The error body is
                    // not read.
                    this.onError.invoke("请求失败: " + resp.code());
                }
                break;
            }
            case 0: {
                if (resp.isSuccessful()) {
                    ContactEntity body = (ContactEntity) resp.body();
                    if (body != null) {
                        this.onSuccess.invoke(body);
                    } else {
                        this.onError.invoke("联系人详情返回为空");
                    }
                } else {
                    this.onError.invoke("请求失败: " + resp.code());
                }
                break;

            }
            default: {
                if (resp.isSuccessful()) {
                    ContactEntity body = (ContactEntity) resp.body();
                    if (body != null) {
                        this.onSuccess.invoke(body);
                    } else {
                        this.onError.invoke("更新联系人返回为空");
                    }
                } else {
                    this.onError.invoke("请求失败: " + resp.code());
                }
                break;
            }
        }
    }


}
