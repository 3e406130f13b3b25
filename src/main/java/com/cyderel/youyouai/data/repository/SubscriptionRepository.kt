/*
 * Wraps the subscription API for the app, returning Kotlin Result values or booleans and running
 * each request on the IO dispatcher. The two subscription calls read the stored auth token and
 * send it as a Bearer header. getProducts sends no token.
 */
package com.cyderel.youyouai.data.repository

import android.content.Context

import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.model.Product
import com.cyderel.youyouai.data.model.SubscriptionInfo
import com.cyderel.youyouai.data.network.NetworkClient
import com.cyderel.youyouai.data.network.YouYouApiService

import kotlin.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.await

/**
 * 订阅仓储
 */
class SubscriptionRepository(context: Context) {
    /**
     * The token is read from preferences on every call, so a later login or logout takes effect
     * without rebuilding the repository.
     */
    val preferences = YouYouPreferences(context)
    val apiService: YouYouApiService = NetworkClient(context).apiService
    
    /**
     * 获取产品列表
     */
    suspend fun getProducts(): Result<List<Product>> = withContext(Dispatchers.IO) {
        return@withContext try {
            val products = apiService.getProducts().await()
            // Inactive products are dropped before mapping, so a server list with none active
            // still yields success with an empty list.
            val activeProducts = products.filter { it.isActive }
            Result.success(activeProducts.map { it.toProduct() })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * 获取当前订阅状态
     */
    suspend fun getCurrentSubscription(): Result<SubscriptionInfo?> = withContext(Dispatchers.IO) {
        try {
            val token = preferences.authToken
                ?: return@withContext Result.failure(Exception("未登录"))
            
            val subscription = apiService.getCurrentSubscription("Bearer $token").await()
            
            // Status is compared case-insensitively, so "active" counts. Because the comparison is
            // strict, a subscription whose expiresDate equals the current time in milliseconds is
            // inactive.
            val isActive = subscription.status.uppercase() == "ACTIVE" && 
                subscription.expiresDate > System.currentTimeMillis()
            
            Result.success(SubscriptionInfo(
                isActive = isActive,
                planName = subscription.product.name,
                expiresAt = subscription.expiresDate
            ))
        } catch (e: Exception) {
            // 404 或 null 表示无订阅
            if (e.message?.contains("404") == true || e.message?.contains("null") == true) {
                // A caught exception whose message contains "404" or "null" becomes success(null),
                // meaning no subscription. Every other exception is returned as a failure.
                Result.success(null)
            } else {
                Result.failure(e)
            }
        }
    }
    
    /**
     * 检查当前订阅是否属于指定产品
     */
    suspend fun isCurrentProduct(productId: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val token = preferences.authToken
                ?: return@withContext false

            val subscription = apiService.getCurrentSubscription("Bearer $token").await()

            // 比对平台产品 ID 或 Apple 产品 ID
            subscription.product.platformProductId == productId ||
                   subscription.product.appleProductId == productId
        } catch (e: Exception) {
            // A missing token, a network error and a non-matching product all give false.
            false
        }
    }
}
