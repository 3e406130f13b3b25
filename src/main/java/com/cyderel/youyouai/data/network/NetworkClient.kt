package com.cyderel.youyouai.data.network

import android.content.Context
import androidx.core.content.ContextCompat
import com.cyderel.youyouai.data.local.YouYouPreferences
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services on YouYouPreferences.getApiBaseUrl(), so a stored custom_api_url
 * wins over the default; the address is read once, when this client is built.
 *
 * - apiService: adds the stored token as "Authorization: Bearer ..." to requests that carry none.
 * - apiServiceWithoutAuth: sends only the headers the call itself sets.
 * - getApiServiceForStreaming(): like apiServiceWithoutAuth, with a long read timeout for the reply
 *   stream.
 */
class NetworkClient(context: Context) {

    private val appContext: Context = context.applicationContext ?: context
    private val preferences = YouYouPreferences(appContext)

    private val baseUrl: String = preferences.apiBaseUrl.let { if (it.endsWith("/")) it else "$it/" }

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }

    private val networkIssueInterceptor = NetworkIssueInterceptor(appContext)

    private val authInterceptor = Interceptor { chain ->
        val request = chain.request()
        val token = preferences.authToken
        if (request.header("Authorization") == null && !token.isNullOrEmpty()) {
            chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
        } else {
            chain.proceed(request)
        }
    }

    private fun clientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .addInterceptor(networkIssueInterceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)

    private fun createService(client: OkHttpClient): YouYouApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        // Callbacks of enqueued calls run on the main thread, as Retrofit does on a phone.
        .callbackExecutor(ContextCompat.getMainExecutor(appContext))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(YouYouApiService::class.java)

    val apiService: YouYouApiService by lazy {
        createService(clientBuilder().addInterceptor(authInterceptor).build())
    }

    val apiServiceWithoutAuth: YouYouApiService by lazy {
        createService(clientBuilder().build())
    }

    private val streamingService: YouYouApiService by lazy {
        createService(clientBuilder().readTimeout(STREAM_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS).build())
    }

    fun getApiServiceForStreaming(): YouYouApiService = streamingService

    companion object {
        private const val STREAM_READ_TIMEOUT_SECONDS = 180L
    }
}
