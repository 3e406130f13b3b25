/*
 * Holds the purchase screen's payment state and the three helpers it needs, each built from the
 * application context rather than the calling activity. Package-level extensions such as
 * queryPaymentResult write `_paymentUiState`, while the UI observes only the read-only
 * `paymentUiState`.
 */
package com.cyderel.youyouai.presentation.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.repository.WechatPayRepository
import com.cyderel.youyouai.manager.AccessStatusManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PurchaseViewModel(application: Application) : AndroidViewModel(application) {

    val preferences: YouYouPreferences
    val accessStatusManager: AccessStatusManager
    val wechatPayRepository: WechatPayRepository

    init {
        val applicationContext = application.applicationContext
        preferences = YouYouPreferences(applicationContext)
        accessStatusManager = AccessStatusManager.getInstance(applicationContext)
        wechatPayRepository = WechatPayRepository(applicationContext)
    }

    /**
     * Internal, not private, so that extension functions in this package can update it;
     * `paymentUiState` is a read-only view of the same flow.
     */
    internal val _paymentUiState = MutableStateFlow(PurchasePaymentUiState())
    val paymentUiState: StateFlow<PurchasePaymentUiState> = _paymentUiState.asStateFlow()

}
