package com.cyderel.youyouai.presentation.profile

/**
 * 内测权益信息数据类
 */
data class BetaAccessInfo(
    val isBetaUser: Boolean, // 是否有内测权益
    val isActive: Boolean,   // 内测权益是否有效
    val expiresAt: Long?,    // 内测权益过期时间
    val remainingDays: Int?, // 剩余天数
    val isPermanent: Boolean, // 是否为永久权益
    val isExpiringSoon: Boolean // 是否即将到期
)
