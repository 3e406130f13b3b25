package com.cyderel.youyouai.data.network

import android.content.Context
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Reports failed requests to NetworkIssueNotifier: a request that fails on the network (unless the
 * app cancelled it) and a server error (HTTP 5xx). Other status codes are left to the callers,
 * which handle them (401, 402, 404 = no subscription, ...). The response passes through unchanged.
 */
class NetworkIssueInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            if (!chain.call().isCanceled()) {
                NetworkIssueNotifier.notifyNetworkFailure(request.url.toString(), e, context)
            }
            throw e
        }
        if (response.code >= 500) {
            val bodyPreview = runCatching { response.peekBody(BODY_PEEK_BYTES).string() }.getOrNull()
            NetworkIssueNotifier.notifyHttpError(
                url = request.url.toString(),
                code = response.code,
                message = response.message,
                bodyPreview = bodyPreview,
                context = context,
            )
        }
        return response
    }

    private companion object {
        const val BODY_PEEK_BYTES = 2048L
    }
}
