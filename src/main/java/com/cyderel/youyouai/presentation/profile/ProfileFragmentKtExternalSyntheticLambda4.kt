/*
 * Packs three different no-argument callbacks into one class. Each constructor fixes classId and
 * stores its arguments in the shared slots f0 to f9; invoke then casts the slots back to the types
 * that constructor stored. With classId 0 it force-refreshes Beta data for the profile screen and
 * then clears a dismiss flag. With 1 it closes one dialog and opens the contact edit form, filled
 * in from the current contact. With 2 it force-refreshes Beta data for the purchase screen route.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.model.ContactInviteStatusData
import com.cyderel.youyouai.data.model.ContactListData
import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.data.repository.BetaRequestRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.internal.ContextScope

// R8 合成类：刷新 Beta 数据 / 填充联系人编辑表单的 3 种捕获形态回调
// invoke 按 classId 分派
@Suppress("UNCHECKED_CAST")
class ProfileFragmentKtExternalSyntheticLambda4 : Function0<Unit> {
    /**
     * Set only by the constructors (to 1, 0 and 2, in the order they are declared) and never
     * changed afterwards, so an instance always takes the same branch.
     */
    private val classId: Int
    /**
     * What a slot holds depends on classId. A cast in invoke succeeds only if the matching
     * constructor stored that class in the slot, otherwise it throws ClassCastException. Generic
     * type arguments are not checked at runtime.
     */
    private val f2: MutableState<*>
    private val f0: Any?
    private val f3: MutableState<*>
    private val f1: Any?
    private val f4: MutableState<*>
    private val f9: State<*>
    private val f5: MutableState<*>
    private val f8: Any?
    private val f6: MutableState<*>
    private val f7: MutableState<*>

    /**
     * Builds the form-filling variant. openState is the dialog to close, each State list feeds the
     * text input passed after it, and editOpenState opens the edit form.
     */
    constructor(
        openState: MutableState<*>,
        contactState: State<*>,
        displayNameInput: MutableState<*>,
        firstList: State<*>,
        firstListInput: MutableState<*>,
        secondList: State<*>,
        secondListInput: MutableState<*>,
        thirdList: State<*>,
        thirdListInput: MutableState<*>,
        editOpenState: MutableState<*>,
    ) {
        classId = 1
        f2 = openState
        f0 = contactState
        f3 = displayNameInput
        f1 = firstList
        f4 = firstListInput
        f9 = secondList
        f5 = secondListInput
        f8 = thirdList
        f6 = thirdListInput
        f7 = editOpenState
    }

    override fun invoke() {
        when (classId) {
            0 -> {
                val preferences = f0 as YouYouPreferences
                val scope = f1 as CoroutineScope
                val repository = f8 as BetaRequestRepository
                val dismissState = f9 as MutableState<Boolean>
                // The arguments go out in the same order the classId 0 constructor received them,
                // with forceRefresh set to true.
                ProfileScreenRefreshBetaData(
                    preferences,
                    scope,
                    f2 as MutableState<String?>,
                    f3 as MutableState<ProfileUiData?>,
                    f4 as MutableState<String?>,
                    f5 as MutableState<String?>,
                    f6 as MutableState<Boolean?>,
                    f7 as MutableState<String?>,
                    repository,
                    forceRefresh = true,
                )
                // The dismiss flag is cleared after the refresh call returns.
                dismissState.value = false
            }
            1 -> {
                val contactState = f0 as State<ContactEntity?>
                val firstList = f1 as State<List<*>>
                val thirdList = f8 as State<List<*>>
                (f2 as MutableState<Boolean>).value = false
                // A null contact and a null display name both give an empty name field.
                val displayName = contactState.value?.displayName
                (f3 as MutableState<String>).value = displayName ?: ""
                (f4 as MutableState<String>).value = firstList.value.joinToString(", ")
                (f5 as MutableState<String>).value = (f9.value as List<*>).joinToString(", ")
                (f6 as MutableState<String>).value = thirdList.value.joinToString(", ")
                (f7 as MutableState<Boolean>).value = true
            }
            else -> {
                val scope = f1 as ContextScope
                val repository = f8 as BetaRequestRepository
                val preferences = f0 as YouYouPreferences
                val lastState = f9 as MutableState<String?>
                // Unlike the classId 0 branch, this one clears no dismiss flag.
                PurchaseScreenRouteRefreshBetaData(
                    scope,
                    f2 as MutableState<String?>,
                    f3 as MutableState<String?>,
                    f4 as MutableState<BetaAccountData?>,
                    f5 as MutableState<ContactInviteStatusData?>,
                    repository,
                    f6 as MutableState<ContactListData?>,
                    preferences,
                    f7 as MutableState<String?>,
                    lastState,
                    forceRefresh = true,
                )
            }
        }
    }

    /**
     * Builds the profile refresh variant. Slots f2 to f7 take the six states in order, and f9
     * holds the dismiss flag that invoke clears.
     */
    constructor(
        preferences: YouYouPreferences,
        scope: CoroutineScope,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>,
        sixthState: MutableState<*>,
        repository: BetaRequestRepository,
        dismissState: MutableState<*>,
    ) {
        classId = 0
        f0 = preferences
        f1 = scope
        f2 = firstState
        f3 = secondState
        f4 = thirdState
        f5 = fourthState
        f6 = fifthState
        f7 = sixthState
        f8 = repository
        f9 = dismissState
    }

    /**
     * Builds the purchase-route variant. The arguments come back out in this parameter order, and
     * f9 holds the seventh state, which is passed as the last state argument.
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
    ) {
        classId = 2
        f1 = scope
        f2 = firstState
        f3 = secondState
        f4 = thirdState
        f5 = fourthState
        f8 = repository
        f6 = fifthState
        f0 = preferences
        f7 = sixthState
        f9 = seventhState
    }
}
