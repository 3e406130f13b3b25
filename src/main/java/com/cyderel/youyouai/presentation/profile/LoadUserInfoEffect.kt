/*
 * Fetches the user's profile through AuthRepository and writes it into Compose state holders from
 * the success callback. Legal name, nickname and phone fall back to values cached in
 * SharedPreferences when the server sends null. The id, dev flag and beta fields are stored
 * exactly as returned. On failure every holder keeps whatever value it already had.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.repository.AuthRepository

class LoadUserInfoEffect(
        private val authRepository: AuthRepository,
        private val preferences: YouYouPreferences,
        private val userLegalName: MutableState<String?>,
        private val userNickname: MutableState<String?>,
        private val userId: MutableState<String?>,
        private val userPhone: MutableState<String?>,
        private val isDevUser: MutableState<Boolean>,
        private val cachedBetaUser: MutableState<Boolean>,
        private val cachedBetaExpiresAt: MutableState<String?>,
        private val cachedAccessType: MutableState<String?>,
) {
        operator fun invoke() {
                // getUserInfo is a Java method, so its two callbacks are passed by position.
                authRepository.getUserInfo(
                        { data ->
                                val sp = preferences.prefs

                                // Returns the server value, or the cached string under key when
                                // the server gave null, or null when neither exists.
                                fun safeValue(value: String?, key: String): String? {
                                        return value ?: sp.getString(key, null)
                                }

                                userLegalName.value = safeValue(data.name, "user_name")
                                userNickname.value = safeValue(data.nickname, "user_nickname")
                                userId.value = data.id

                                // This uses the same fallback as safeValue but ends at a fixed
                                // placeholder instead of null. For example, a null phone with no
                                // cached user_phone yields the placeholder text.
                                val displayPhone =
                                        when {
                                                data.phone != null -> data.phone
                                                sp.getString("user_phone", null) != null ->
                                                        sp.getString("user_phone", null)
                                                else -> "未知"
                                        }
                                userPhone.value = displayPhone
                                isDevUser.value = data.isDev

                                // The beta fields have no cache fallback, so a null from the
                                // server replaces any earlier value.
                                cachedBetaUser.value = data.betaUser
                                cachedBetaExpiresAt.value = data.betaExpiresAt
                                cachedAccessType.value = data.accessType
                        },
                        { _ ->
                                // 保持默认值
                        }
                )
        }
}
