/*
 * Wraps three contact endpoints (fetch, update and merge) so that each call reads the stored
 * token, sends it as a Bearer header and enqueues the request with ApiCallback, which returns the
 * body or an error text on the main thread.
 */
package com.cyderel.youyouai.presentation.contacts

import android.app.Application
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.data.network.ContactMergeRequest
import com.cyderel.youyouai.data.network.ContactMergeResponse
import com.cyderel.youyouai.data.network.ContactUpdateRequest
import com.cyderel.youyouai.data.network.NetworkClient
import com.cyderel.youyouai.data.network.YouYouApiService
import retrofit2.Call

/**
 * The contacts endpoints as callback calls with the stored token. Without a token nothing is sent
 * and onError gets "未登录".
 */
class ContactsRepository(application: Application) {
    val preferences = YouYouPreferences(application)
    val apiService: YouYouApiService = NetworkClient(application).apiService

    fun getContact(contactId: String, onSuccess: (ContactEntity) -> Unit, onError: (String) -> Unit) =
        enqueue(onSuccess, onError) { authorization -> apiService.getContact(authorization, contactId) }

    fun updateContact(contactId: String, request: ContactUpdateRequest, onSuccess: (ContactEntity) -> Unit, onError: (String) -> Unit) =
        enqueue(onSuccess, onError) { authorization -> apiService.updateContact(authorization, contactId, request) }

    fun mergeContact(targetId: String, request: ContactMergeRequest, onSuccess: (ContactMergeResponse) -> Unit, onError: (String) -> Unit) =
        enqueue(onSuccess, onError) { authorization -> apiService.mergeContact(authorization, targetId, request) }

    /**
     * The token is read anew on every call, so a login or logout takes effect from the next
     * request. A null or blank token ends here with "未登录", called at once on the caller's thread,
     * and no request is built.
     */
    private fun <T> enqueue(onSuccess: (T) -> Unit, onError: (String) -> Unit, call: (String) -> Call<T>) {
        val authToken = preferences.authToken
        if (authToken.isNullOrBlank()) {
            onError("未登录")
            return
        }
        // Token abc gives the header "Bearer abc"; the two callbacks are passed in ApiCallback's
        // order, error first.
        call("Bearer $authToken").enqueue(ApiCallback(onError, onSuccess))
    }
}
