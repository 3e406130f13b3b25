/*
 * Applies the API base URL typed into the developer settings field when invoked with classId 0.
 * The field text is trimmed first. Empty text, or text equal to ApiEndpoints.defaultBaseUrl(),
 * clears the override; an http or https URI with a host is saved; anything else sets a validation
 * message and stops. After a save or clear, the display states are refreshed from preferences, the
 * error is cleared, a toast shows the new address and the saving flag is turned off.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.cyderel.youyouai.data.local.YouYouPreferences
import java.util.Locale
import kotlin.jvm.functions.Function0
import timber.log.Timber

/**
 * Save handler. classId 0 stores an API base URL override on YouYouPreferences. (Its other value
 * saved contact edits; that is ContactDetailViewModel.saveEdit now.)
 */
class ProfileSaveAction(
    private val target: Any,
    private val context: Context,
    private val stateA: MutableState<TextFieldValue>,
    private val stateB: MutableState<String?>,
    private val stateC: MutableState<String?>,
    private val stateD: MutableState<String?>,
    private val savingState: MutableState<Boolean>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                val preferences = target as YouYouPreferences
                // Surrounding whitespace is removed before any comparison, so text made only of
                // spaces counts as empty and clears the override.
                val raw = (stateA.value as TextFieldValue).annotatedString.text.trim()
                // Typing the default address stores null rather than a copy of it, so preferences
                // then report no override.
                if (raw.isEmpty() || raw == com.cyderel.youyouai.data.network.ApiEndpoints.defaultBaseUrl()) {
                    preferences.saveCustomApiUrl(null)
                    Timber.i("[DeveloperSettings] API base URL cleared to default")
                } else {
                    // runCatching turns a parse exception into null, and null then fails the
                    // validity check below just as a missing scheme would.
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
                        // Returning here skips the refresh below, so the field keeps the rejected
                        // text for the user to correct.
                        return
                    }
                }

                // stateC gets the effective URL, which falls back to the default after a clear.
                // The toast shows this value.
                stateC.value = preferences.apiBaseUrl
                // The field is rebuilt from stored values, so it shows the trimmed text that was
                // saved, or the effective URL after a clear.
                stateA.value = TextFieldValue(
                    text = preferences.customApiUrl ?: preferences.apiBaseUrl,
                )
                stateD.value = buildActivityCenterUrl(preferences)
                stateB.value = null
                Toast.makeText(context, "API地址已更新: " + stateC.value, Toast.LENGTH_LONG).show()
                savingState.value = false
            }
        }
    }
}
