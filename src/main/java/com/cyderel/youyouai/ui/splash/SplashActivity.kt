/*
 * Shows a branded splash screen, asks for privacy consent when needed, and then routes the user to
 * one of three screens. onCreate reads the stored policy version. If that version is below 1, it
 * sets showPrivacyDialog, which hides the spinner and shows the consent dialog. Agreeing starts
 * the same startNormalFlow that already-consented users reach at once. startNormalFlow prepares
 * the device id, starts an update check, waits two seconds, picks a destination from the auth
 * token and onboarding flag, and closes the splash.
 */
package com.cyderel.youyouai.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.manager.VersionCheckManager
import com.cyderel.youyouai.presentation.auth.WelcomeActivity
import com.cyderel.youyouai.presentation.onboarding.OnboardingActivity
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.ui.home.HomeActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : ComponentActivity() {
    
    lateinit var userPreferences: YouYouPreferences
    /**
     * Compose state read both in SplashScreen and in setContent, so flipping it recomposes both
     * places; true means consent is pending.
     */
    private var showPrivacyDialog by mutableStateOf(false)
    
    @Composable
    fun SplashScreen() {
        val bgColor = colorResource(R.color.splash_background)
        val indicatorColor = colorResource(R.color.splash_indicator)
        val subtitleColor = colorResource(R.color.splash_text_secondary)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(bgColor),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(R.drawable.bg_login_top),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter),
                contentScale = ContentScale.FillWidth
            )
            Image(
                painter = painterResource(R.drawable.bg_login_bottom),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                contentScale = ContentScale.FillWidth
            )
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .offset(y = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_youyou_keyboard),
                    contentDescription = null,
                    modifier = Modifier.size(72.dp)
                )
                Image(
                    painter = painterResource(R.drawable.youyouai_apptitle),
                    contentDescription = null,
                    modifier = Modifier
                        .width(72.dp)
                        .padding(top = 12.dp),
                    contentScale = ContentScale.FillWidth
                )
            }
            // The spinner is hidden while consent is pending, because startNormalFlow has not run
            // yet and nothing is loading.
            if (!showPrivacyDialog) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 48.dp),
                    color = indicatorColor,
                    trackColor = subtitleColor
                )
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        enableEdgeToEdge()
        
        // This must be assigned before the consent check below and before onAgree or
        // startNormalFlow read it, since the property is lateinit.
        userPreferences = YouYouPreferences(this)
        
        // Consent counts only for the current privacy policy version
        val hasConsented = userPreferences.prefs.getInt("privacy_policy_version", 0) >= 1
        
        setContent {
            AppTheme {
                SplashScreen()
                if (showPrivacyDialog) {
                    // onAgree stores version 1, so the next launch passes the check in onCreate.
                    // It clears the dialog before starting the flow. onDisagree closes every
                    // activity in this task.
                    PrivacyConsentDialog(
                        onAgree = {
                            userPreferences.prefs.edit()
                                .putBoolean("privacy_policy_accepted", true)
                                .putInt("privacy_policy_version", 1)
                                .apply()
                            showPrivacyDialog = false
                            startNormalFlow()
                        },
                        onDisagree = { finishAffinity() }
                    )
                }
            }
        }
        
        // Runs after setContent, so setting the state here recomposes the already-installed UI and
        // shows the dialog.
        if (hasConsented) {
            startNormalFlow()
        } else {
            showPrivacyDialog = true
        }
    }
    
    private fun startNormalFlow() {
        // Tied to the activity lifecycle, so if the splash is destroyed during the delay, no
        // navigation happens.
        lifecycleScope.launch {
            FcitxApplication.getInstance().maybeEnsureDeviceId(FcitxApplication.getInstance().applicationContext)
            val versionCheckManager = VersionCheckManager.getInstance(this@SplashActivity)
            // A child coroutine lets the update check run at the same time as the delay instead of
            // postponing navigation.
            launch {
                versionCheckManager.checkForUpdates(true)
            }
            // Keeps the splash visible for at least two seconds, however fast the steps above
            // finish.
            delay(2000)
            // Without a token from userPreferences, the user goes to WelcomeActivity. With one,
            // the "youyou_ai_prefs" store is read directly. If its auth_token is empty or
            // onboarding_completed is true, the user goes Home on the presets tab; otherwise the
            // user goes to onboarding. Example: a token in both stores with onboarding_completed
            // false leads to OnboardingActivity.
            val intent = when {
                !userPreferences.authToken.isNullOrEmpty() -> {
                    val sp = getSharedPreferences("youyou_ai_prefs", MODE_PRIVATE)
                    if (sp.getString("auth_token", null).isNullOrEmpty()
                        || sp.getBoolean("onboarding_completed", false)) {
                        Intent(this@SplashActivity, HomeActivity::class.java).apply {
                            putExtra("default_tab", "presets")
                        }
                    } else {
                        Intent(this@SplashActivity, OnboardingActivity::class.java)
                    }
                }
                else -> Intent(this@SplashActivity, WelcomeActivity::class.java)
            }
            startActivity(intent)
            // Removes the splash from the back stack, so pressing back on the destination does not
            // return here.
            finish()
        }
    }
}
