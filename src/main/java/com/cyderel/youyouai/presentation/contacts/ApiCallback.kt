package com.cyderel.youyouai.presentation.contacts

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a Retrofit reply to two plain callbacks. A non-2xx reply becomes an error text that
 * starts with the HTTP code, e.g. "服务器错误: 404 - ...", which callers check for "404".
 */
class ApiCallback<T>(
    private val onError: (String) -> Unit,
    private val onSuccess: (T) -> Unit
) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        if (!response.isSuccessful) {
            val errorBody = response.errorBody()?.string() ?: "未知错误"
            onError("服务器错误: ${response.code()} - $errorBody")
        } else if (body != null) {
            onSuccess(body)
        } else {
            onError("响应数据为空")
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onError(t.message ?: "网络错误")
    }
}
