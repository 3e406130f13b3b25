package com.cyderel.youyouai.presentation.profile

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.data.network.ContactProfileMetadata
import com.cyderel.youyouai.data.network.ContactUpdateRequest
import com.cyderel.youyouai.presentation.contacts.ContactDetailViewModel
import java.util.Locale
import kotlin.jvm.functions.Function0
import timber.log.Timber

/**
 * Save handler shared by two screens. classId 0 stores an API base URL override on
 * YouYouPreferences. Any other value saves contact edits through ContactDetailViewModel. The
 * meaning of target and of stateA to stateD changes with classId.
 */
class ProfileSaveAction(
    private val target: Any,
    private val context: Context,
    private val stateA: MutableState<Any?>,
    private val stateB: MutableState<String?>,
    private val stateC: MutableState<String?>,
    private val stateD: MutableState<String?>,
    private val savingState: MutableState<Boolean?>,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                val preferences = target as YouYouPreferences
                val raw = (stateA.value as TextFieldValue).annotatedString.text.trim()
                // Blank input, or input equal to the default address, clears the override instead
                // of storing it.
                if (raw.isEmpty() || raw == "https://app.example") {
                    preferences.saveCustomApiUrl(null)
                    Timber.i("[DeveloperSettings] API base URL cleared to default")
                } else {
                    val parsed = runCatching { Uri.parse(raw) }.getOrNull()
                    val scheme = parsed?.scheme?.lowercase(Locale.ROOT)
                    val host = parsed?.host
                    val valid = (scheme == "https" || scheme == "http") && !host.isNullOrEmpty()
                    if (valid) {
                        preferences.saveCustomApiUrl(raw)
                        Timber.i("[DeveloperSettings] API base URL overridden: %s", raw)
                    } else {
                        stateB.value = "请输入合法的 http(s) 地址"
                        Timber.w("[DeveloperSettings] Invalid API URL entered: %s", raw)
                        // This return leaves the field and savingState as they are, so the user
                        // can correct the input.
                        return
                    }
                }

                // These values are read back from preferences, so they show either the stored
                // override or the default.
                stateC.value = preferences.apiBaseUrl
                stateA.value = TextFieldValue(
                    text = preferences.customApiUrl ?: preferences.apiBaseUrl,
                )
                stateD.value = buildActivityCenterUrl(preferences)
                // An earlier validation error is cleared only after a successful save.
                stateB.value = null
                Toast.makeText(context, "API地址已更新: " + stateC.value, Toast.LENGTH_LONG).show()
                savingState.value = false
            }
            else -> {
                val model = target as ContactDetailViewModel
                val validationError = stateA.value
                val enteredName = stateB.value
                val enteredNote = stateC.value
                val enteredTemperature = stateD.value
                val complete: (Boolean) -> Unit = { success ->
                    Toast.makeText(context, if (success) "保存成功" else "保存失败", Toast.LENGTH_SHORT).show()
                }
                val isSaving = model._isSavingEdit
                val error = model._errorMessage
                // The checks run in this order. With no contact, the save fails. When not logged
                // in, it sets an error and fails. If a save is already in flight, the tap is
                // ignored with no toast.
                val current = model._contact.value as ContactEntity?
                if (current == null) {
                    complete(false)
                } else if (!model.isLoggedIn()) {
                    error.value = "未登录，无法保存"
                    complete(false)
                } else if (isSaving.value == true) {
                    // Save request is already in flight.
                } else {
                    // In this branch stateA holds the entered name, and a blank name becomes null.
                    val nameText = (validationError as String).trim().ifEmpty { null }
                    val tokens = model.normalizeTokenInput(enteredName)
                    val notes = model.normalizeTokenInput(enteredNote)
                    val temperatures = model.normalizeTokenInput(enteredTemperature)
                    // Fields not edited here are copied from the existing metadata. When there is
                    // none, they are null.
                    val previous = current.profileMetadata
                    val metadata = ContactProfileMetadata(
                        tokens,
                        previous?.relationshipSummary,
                        previous?.relationshipSummaryManualInput,
                        previous?.relationshipSummarySource,
                        previous?.relationshipSummaryUpdatedAt,
                        previous?.relationshipSummarySourceMaxUpdatedAt,
                        previous?.relationshipSummarySourceCount,
                        previous?.relationshipSummaryStatus,
                        previous?.relationshipSummaryTaskRequestedAt,
                        notes,
                        temperatures,
                        previous?.timeline,
                        previous?.extra,
                    )
                    val request = ContactUpdateRequest(
                        nameText,
                        metadata = metadata,
                    )
                    // isSaving is set before the request, and both callbacks reset it. Until one
                    // of them runs, repeat taps hit the in-flight check above.
                    isSaving.value = true
                    error.value = null
                    model.repository.updateContact(
                        current.id,
                        request,
                        { updated ->
                            isSaving.value = false
                            model._contact.value = updated
                            complete(true)
                        },
                        { message ->
                            isSaving.value = false
                            error.value = message
                            complete(false)
                        },
                    )
                }
                // savingState is cleared at once on every contact path, before the request
                // finishes.
                savingState.value = false
            }
        }
    }
}
