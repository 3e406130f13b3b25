/*
 * Builds the access-status call, prefixing the raw token with the Bearer scheme.
 */
package com.cyderel.youyouai.data.network

import retrofit2.Call

fun accessStatusCall(
    apiServiceWithoutAuth: YouYouApiService,
    token: String
): Call<AccessStatusResponse> = apiServiceWithoutAuth.getAccessStatus("Bearer $token")
