/*
 * Builds one shared Retrofit API service when the object is first used. It uses an OkHttp client
 * with 30-second connect, read and write timeouts, a logging interceptor set to log nothing and a
 * NetworkIssueInterceptor, and it targets the default base URL with Gson conversion.
 */
package com.cyderel.youyouai.data.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {
    
    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE // 关闭日志打印
    }
    
    private val networkIssueInterceptor: NetworkIssueInterceptor = NetworkIssueInterceptor(getAppContext())
    
    /**
     * Application interceptors run in the order they are added, so the logging interceptor sees
     * each call before NetworkIssueInterceptor does.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .addInterceptor(networkIssueInterceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()
    
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(ApiEndpoints.defaultBaseUrl())
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    
    val apiService: YouYouApiService = retrofit.create(YouYouApiService::class.java)
}
