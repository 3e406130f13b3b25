/*
 * One page of contacts: the items, plus total, limit and offset.
 */
package com.cyderel.youyouai.data.network

data class ContactListResponse(
    val total: Int,
    val items: List<ContactEntity>,
    val limit: Int,
    val offset: Int
)
