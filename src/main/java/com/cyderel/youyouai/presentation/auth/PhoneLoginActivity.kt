package com.cyderel.youyouai.presentation.auth

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.cyderel.youyouai.data.network.PhoneLoginRequest
import com.cyderel.youyouai.data.repository.AuthRepository
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.utils.PlatformContextPayload

class PhoneLoginActivity : ComponentActivity() {

    lateinit var authRepository: AuthRepository
    /**
     * Message of the last failed sign-in, shown by the screen on the code step.
     */
    private var loginError by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enable edge-to-edge for transparent status bar
        enableEdgeToEdge()

        // lateinit: the repository must be set before setContent, because the callbacks below use
        // it.
        authRepository = AuthRepository(this@PhoneLoginActivity)

        setContent {
            AppTheme {
                PhoneLoginScreen(
                    onBackPressed = { finish() },
                    onSendOtp = { phoneNumber ->
                        authRepository.sendOtp(phoneNumber)
                    },
                    onOtpComplete = { phoneNumber, otpCode ->
                        if (phoneNumber.isNotBlank() && otpCode.length == 6) {
                            // Input is ignored silently unless the number is non-blank and the
                            // code is exactly 6 characters. The same normalized number goes into
                            // the request and the call, so both match.
                            val normalized = AuthRepository.normalizePhoneNumber(phoneNumber)

                            // Platform info is only sent when the OS release is known
                            val platformContext = Build.VERSION.RELEASE?.trim().orEmpty()
                                .takeIf { it.isNotEmpty() }
                                ?.let { PlatformContextPayload(OS = "Android", version = "$it (API ${Build.VERSION.SDK_INT})") }

                            // platformContext is null when RELEASE is blank. For RELEASE "14" on
                            // SDK 34, version becomes "14 (API 34)".
                            val request = PhoneLoginRequest(
                                phone = normalized,
                                code = otpCode,
                                platformContext = platformContext
                            )
                            loginError = null
                            authRepository.loginByPhone(request, normalized,
                                { message -> runOnUiThread { loginError = message } },
                                {
                                    // The callback may run off the main thread, so setResult and
                                    // finish are posted to the UI thread.
                                    runOnUiThread {
                                        // RESULT_OK is returned only through this callback. The
                                        // first callback leaves the activity open.
                                        startActivity(nextIntent())
                                        setResult(RESULT_OK)
                                        finish()
                                    }
                                }
                            )
                        }
                    },
                    loginError = loginError
                )
            }
        }
    }

    /**
     * Where the splash sends a signed-in user: onboarding until it is completed, then home on the
     * presets tab. The task is cleared, so Back does not return to the sign-in screens.
     */
    private fun nextIntent(): Intent {
        val sp = getSharedPreferences("youyou_ai_prefs", MODE_PRIVATE)
        val intent = if (sp.getBoolean("onboarding_completed", false)) {
            Intent().setClassName(this, "com.cyderel.youyouai.ui.home.HomeActivity").apply {
                putExtra("default_tab", "presets")
            }
        } else {
            Intent().setClassName(this, "com.cyderel.youyouai.presentation.onboarding.OnboardingActivity")
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
