/*
 * Declares an empty interface with no methods, constants or nested types.
 */
package com.cyderel.youyouai.ui.message;

public interface AppToastHost {
}
