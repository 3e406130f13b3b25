package com.cyderel.youyouai.presentation.auth

import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.cyderel.youyouai.data.network.PhoneLoginRequest
import com.cyderel.youyouai.data.repository.AuthRepository
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.utils.PlatformContextPayload

class PhoneLoginActivity : ComponentActivity() {

    lateinit var authRepository: AuthRepository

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
                                phoneNumber = normalized,
                                otpCode = otpCode,
                                platformContext = platformContext
                            )
                            authRepository.loginByPhone(request, normalized,
                                { },
                                {
                                    // The callback may run off the main thread, so setResult and
                                    // finish are posted to the UI thread.
                                    runOnUiThread {
                                        // RESULT_OK is returned only through this callback. The
                                        // first callback leaves the activity open.
                                        setResult(RESULT_OK)
                                        finish()
                                    }
                                }
                            )
                        }
                    }
                )
            }
        }
    }
}
