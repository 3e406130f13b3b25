/*
 * Fetches the current subscription and publishes it to Compose state, with the loading flag true
 * during the call. A failed Result is logged and replaced by a non-subscriber SubscriptionInfo, so
 * the state is non-null once loading ends.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState
import com.cyderel.youyouai.data.model.SubscriptionInfo
import com.cyderel.youyouai.data.repository.SubscriptionRepository

suspend fun loadSubscriptionInfo(
    subscriptionRepository: SubscriptionRepository,
    isLoadingSubscription: MutableState<Boolean>,
    subscriptionInfo: MutableState<SubscriptionInfo?>
) {
    isLoadingSubscription.value = true
    val result = subscriptionRepository.getCurrentSubscription()

    if (result.isSuccess) {
        subscriptionInfo.value = result.getOrThrow()
    } else {
        val error = result.exceptionOrNull()
        println("❌ 获取订阅信息失败: ${error?.message}")
        // 设置默认值（非订阅用户）
        subscriptionInfo.value = SubscriptionInfo(false, null, null)
    }
    isLoadingSubscription.value = false
}
