/*
 * Maps each memory layer to the lowercase string sent on the wire.
 */
package com.cyderel.youyouai.data.network

enum class ContactMemoryLayer(val wireValue: String) {
    MANUAL("manual"),
    USER_NOTES("user_notes"),
    PREFERENCE("preference"),
    TIMELINE("timeline"),
    SUMMARY("summary"),
}
