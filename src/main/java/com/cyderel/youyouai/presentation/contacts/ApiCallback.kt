package com.cyderel.youyouai.presentation.contacts

import android.os.Handler
import android.os.Looper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a Retrofit reply to two plain callbacks, always on the main thread (they set LiveData
 * values; Retrofit delivers on the main thread only where it detects a Dalvik VM). A non-2xx
 * reply becomes an error text with the HTTP code, e.g. "服务器错误: 404 - ...", which callers check
 * for "404".
 */
class ApiCallback<T>(
    private val onError: (String) -> Unit,
    private val onSuccess: (T) -> Unit
) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        if (!response.isSuccessful) {
            val errorBody = response.errorBody()?.string() ?: "未知错误"
            onMain { onError("服务器错误: ${response.code()} - $errorBody") }
        } else if (body != null) {
            onMain { onSuccess(body) }
        } else {
            onMain { onError("响应数据为空") }
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onMain { onError(t.message ?: "网络错误") }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
