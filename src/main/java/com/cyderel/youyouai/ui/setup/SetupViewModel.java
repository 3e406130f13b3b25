/*
 * ViewModel exposing one LiveData flag, isAllDone, which starts as false.
 */
package com.cyderel.youyouai.ui.setup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class SetupViewModel extends ViewModel {
    public final MutableLiveData isAllDone = new MutableLiveData(Boolean.FALSE);
}
