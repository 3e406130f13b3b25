/*
 * Four message kinds, from INFO through ERROR.
 */
package com.cyderel.youyouai.presentation.profile;

public enum BetaStatusMessageType {
    INFO,
    SUCCESS,
    WARNING,
    ERROR;

    BetaStatusMessageType() {
    }
}
