/*
 * Wraps one callback that force-refreshes Beta data for the purchase screen route and then clears
 * a dismiss flag. The single constructor spreads its eleven arguments over slots f0 to f10. invoke
 * casts them back and passes them to PurchaseScreenRouteRefreshBetaData in the constructor's
 * parameter order, with forceRefresh set to true.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.model.ContactInviteStatusData
import com.cyderel.youyouai.data.model.ContactListData
import com.cyderel.youyouai.data.repository.BetaRequestRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.internal.ContextScope

// R8 合成类：Beta 申请弹窗提交 / 刷新 Beta 数据回调
// invoke 按 classId 分派
@Suppress("UNCHECKED_CAST")
class ProfileFragmentKtExternalSyntheticLambda40 : Function0<Unit> {
    /**
     * Always set to 1 by the constructor. The when in invoke has only an else branch, so this
     * value never changes what runs.
     */
    private val classId: Int
    /**
     * The slot types follow the constructor: f1 is the scope, f2 the repository, f4 the
     * preferences and f10 the dismiss flag, and the other slots hold states.
     */
    private val f0: Any?
    private val f1: ContextScope
    private val f2: Any?
    private val f3: Any?
    private val f4: Any?
    private val f5: MutableState<*>
    private val f6: Any?
    private val f7: Any?
    private val f8: MutableState<*>
    private val f9: MutableState<*>
    private val f10: Any?

    override fun invoke() {
        when (classId) {
            else -> {
                val inviteState = f0 as MutableState<ContactInviteStatusData?>
                val repository = f2 as BetaRequestRepository
                val contactListState = f3 as MutableState<ContactListData?>
                val preferences = f4 as YouYouPreferences
                val firstTextState = f6 as MutableState<String?>
                val secondTextState = f7 as MutableState<String?>
                val dismissState = f10 as MutableState<Boolean>
                PurchaseScreenRouteRefreshBetaData(
                    f1,
                    f5 as MutableState<String?>,
                    f8 as MutableState<String?>,
                    f9 as MutableState<BetaAccountData?>,
                    inviteState,
                    repository,
                    contactListState,
                    preferences,
                    firstTextState,
                    secondTextState,
                    forceRefresh = true,
                )
                // The dismiss flag is cleared after the refresh call returns.
                dismissState.value = false
            }
        }
    }

    /**
     * The slot numbers do not follow the parameter positions, but invoke restores this parameter
     * order when it makes the refresh call.
     */
    constructor(
        scope: ContextScope,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        repository: BetaRequestRepository,
        fifthState: MutableState<*>,
        preferences: YouYouPreferences,
        sixthState: MutableState<*>,
        seventhState: MutableState<*>,
        dismissState: MutableState<*>,
    ) {
        classId = 1
        f1 = scope
        f5 = firstState
        f8 = secondState
        f9 = thirdState
        f0 = fourthState
        f2 = repository
        f3 = fifthState
        f4 = preferences
        f6 = sixthState
        f7 = seventhState
        f10 = dismissState
    }
}
