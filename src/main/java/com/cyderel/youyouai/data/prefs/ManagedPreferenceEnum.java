/*
 * Lets types, such as enums shown in preference screens, supply a string resource id through
 * getStringRes.
 */
package com.cyderel.youyouai.data.prefs;

public interface ManagedPreferenceEnum {
    int getStringRes();
}
