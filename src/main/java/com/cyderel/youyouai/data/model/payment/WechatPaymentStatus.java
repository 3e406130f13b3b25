/*
 * The four states of a WeChat payment, from pending to an outcome.
 */
package com.cyderel.youyouai.data.model.payment;

public enum WechatPaymentStatus {
    PENDING, SUCCEEDED, FAILED, CANCELLED;

    WechatPaymentStatus() {
    }
}
