/*
 * Shows the signed-out welcome screen in its own activity and lets the user go on to phone sign-in
 * or leave. The activity sets the themed content and passes finish as the back action. The screen
 * stacks a plain background color, two full-width images pinned to the top and bottom, and a
 * transparent Scaffold above them. Inside, two equal weighted spacers center the logo and title in
 * the free space above the sign-in button, the agreement links and the bottom margin.
 */
package com.cyderel.youyouai.presentation.auth

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.R
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.ui.splash.AgreementLinks

/**
 * Only hosts the composable; it keeps no state of its own.
 */
class WelcomeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws behind the system bars; the Scaffold's padding then keeps the content clear of
        // them.
        enableEdgeToEdge()
        setContent {
            AppTheme {
                // Keyed on the activity, so the back lambda is built once per activity instance;
                // calling it closes this screen.
                WelcomeScreen(
                    onBack = remember(this@WelcomeActivity) { { finish() } }
                )
            }
        }
    }
}

/**
 * Entry page for a signed-out user: the app's logo over the login backgrounds, phone sign-in, and
 * the link to the user agreement and privacy policy.
 */
@Composable
fun WelcomeScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Children are drawn in order, so the two images lie under the Scaffold added last.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.splash_background)),
    ) {
        // Scaled to the full width with the height taken from the image's own ratio and anchored
        // at the top edge; the bottom image mirrors this at the bottom.
        Image(
            painter = painterResource(R.drawable.bg_login_top),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            contentScale = ContentScale.FillWidth,
        )
        Image(
            painter = painterResource(R.drawable.bg_login_bottom),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            contentScale = ContentScale.FillWidth,
        )
        // A transparent container keeps the background images visible through the Scaffold.
        Scaffold(
            topBar = { NavigationBar(onBack = onBack) },
            containerColor = Color.Transparent,
        ) { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // This spacer and the one after the title share the free height equally, so the
                // logo block sits midway between the top bar and the button.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(R.drawable.ic_youyou_keyboard),
                    contentDescription = null,
                    modifier = Modifier.size(72.dp),
                )
                Image(
                    painter = painterResource(R.drawable.youyouai_apptitle),
                    contentDescription = null,
                    modifier = Modifier
                        .width(72.dp)
                        .padding(top = 12.dp),
                    contentScale = ContentScale.FillWidth,
                )
                Spacer(modifier = Modifier.weight(1f))
                // Starts phone sign-in on top of this activity without finishing it, so returning
                // from there comes back here.
                Button(
                    onClick = { context.startActivity(Intent(context, PhoneLoginActivity::class.java)) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Black, contentColor = Color.White),
                ) {
                    Text(text = stringResource(R.string.welcome_phone_login))
                }
                Spacer(modifier = Modifier.height(16.dp))
                AgreementLinks(context)
                Spacer(modifier = Modifier.height(48.dp))
            }
        }
    }
}

/**
 * Top bar with only a back button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NavigationBar(onBack: () -> Unit) {
    // An empty title and transparent colors leave only the back arrow visible over the background.
    TopAppBar(
        title = {},
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
    )
}
