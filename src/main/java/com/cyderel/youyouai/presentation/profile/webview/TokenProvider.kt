package com.cyderel.youyouai.presentation.profile.webview

import android.content.Context
import com.cyderel.youyouai.data.local.YouYouPreferences
import org.json.JSONObject

/**
 * The signed-in user's token for the app's own web pages. WebViewWithBridge hands it only to
 * pages of the origin it loaded.
 */
class TokenProvider private constructor(private val preferences: YouYouPreferences) {

    /** The stored token, or null when nobody is signed in. */
    fun getAccessToken(): String? = preferences.authToken

    /** A JavaScript Headers object with the request headers for the current token. */
    fun generateCustomHeadersSnippet(): String = customHeadersSnippet(getAccessToken())

    companion object {
        /** Reads the preferences at each call, so a page loaded after sign-in gets the new token. */
        fun getInstance(context: Context): TokenProvider = TokenProvider(YouYouPreferences(context))
    }
}

private fun customHeadersSnippet(accessToken: String?): String {
    val headers = JSONObject()
    if (accessToken != null) {
        headers.put("Authorization", "Bearer $accessToken")
    }
    return "new Headers($headers)"
}

/**
 * JavaScript that wraps the page's fetch so each request carries the headers for [accessToken]
 * (headers the request sets itself win). Its `headers: …` default is the same text as
 * [TokenProvider.generateCustomHeadersSnippet], which the injection replaces by a plain object.
 */
fun generateFetchInterceptorSnippet(accessToken: String?): String = """
    var youyouFetchDefaults = { headers: ${customHeadersSnippet(accessToken)} };
    var youyouOriginalFetch = window.fetch;
    window.fetch = function(input, init) {
        var options = init || {};
        var base = options.headers || (input instanceof Request ? input.headers : {});
        var headers = new Headers(base);
        Object.keys(youyouFetchDefaults.headers).forEach(function(key) {
            if (!headers.has(key)) {
                headers.set(key, youyouFetchDefaults.headers[key]);
            }
        });
        options.headers = headers;
        return youyouOriginalFetch.call(this, input, options);
    };
""".trimIndent()
