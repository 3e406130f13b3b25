/*
 * Lays out the home page as a Scaffold whose bottom bar holds three tab screens and whose NavHost
 * holds those tabs plus a contact detail destination. The start tab is picked by matching
 * defaultTab against the tab routes. The route shown as selected comes from the nav controller's
 * current back-stack entry, read as Compose state, so the bar recomposes after every navigation. A
 * bar tap navigates through the same controller. The Contacts page pushes the detail route and the
 * detail page pops it, while the profile page only receives what the caller passed in.
 */
package com.cyderel.youyouai.ui.home

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.cyderel.youyouai.data.local.YouYouPreferences
import com.cyderel.youyouai.presentation.auth.PhoneLoginActivity
import com.cyderel.youyouai.presentation.contacts.ContactDetailScreen
import com.cyderel.youyouai.presentation.contacts.ContactsScreen
import com.cyderel.youyouai.presentation.presets.components.NavigationItem
import com.cyderel.youyouai.presentation.profile.ProfileScreen

/**
 * The home tabs under one bottom bar. [defaultTab] names the route to open on; a missing or unknown
 * value opens the presets tab. [prefs] and the three callbacks belong to the profile page.
 */
@Composable
fun HomeScreen(
    prefs: YouYouPreferences,
    defaultTab: String?,
    onNavigateToChat: () -> Unit,
    onOpenIMESettings: () -> Unit,
    onOpenAppSettings: () -> Unit
) {
    val screens = listOf(Presets.INSTANCE, Contacts, Profile.INSTANCE)
    // Matching is by exact route. For example, "contacts" equals Contacts.route and opens that
    // tab, while null or any other string matches nothing and falls back to the presets route.
    val startRoute = screens.firstOrNull { it.route == defaultTab }?.route ?: Presets.INSTANCE.route
    // The controller is remembered, so the back stack survives recomposition; the bar's navigate
    // calls and the NavHost must share this one instance.
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Before the NavHost has pushed its first entry, backStackEntry is null, and the fallback
    // keeps the start tab highlighted from the first frame. While the detail page is open, the
    // destination's route is the pattern "contact/{contactId}", which no tab has, so no item is
    // selected.
    val currentRoute = backStackEntry?.destination?.route ?: startRoute

    Scaffold(
        // The pages draw behind the status bar themselves, so only the bottom bar pads them.
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        bottomBar = {
            HomeBottomBar(screens = screens, route = currentRoute) { screen ->
                navController.navigate(screen.route) {
                    // One copy of each tab: going back to a tab restores its saved state.
                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                    // Tapping the tab that is already on top does not push a second entry for it.
                    launchSingleTop = true
                    // Together with saveState above, this restores a tab's own back stack when the
                    // tab is picked again. A contact detail opened from Contacts comes back after
                    // a trip to another tab.
                    restoreState = true
                }
            }
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = startRoute,
            modifier = Modifier.padding(innerPadding)
        ) {
            composable(Presets.INSTANCE.route, content = HomeScreenComposables.presetsDestination)
            composable(Contacts.route) {
                // The context is read during composition so the onLogin lambda can start the login
                // screen as a separate activity rather than as a destination in this graph.
                val context = LocalContext.current
                // Inside a NavHost, viewModel() is scoped to this destination's back-stack entry,
                // so its state lives as long as that entry. The bottom padding is zero because the
                // Scaffold's innerPadding already leaves room for the bar.
                ContactsScreen(
                    viewModel = viewModel(),
                    bottomPadding = 0.dp,
                    onLogin = { context.startActivity(Intent(context, PhoneLoginActivity::class.java)) },
                    onOpenContact = { id -> navController.navigate("contact/$id") }
                )
            }
            // The id comes from the route argument, and an absent argument becomes an empty
            // string. The back action pops this entry, returning to whichever page pushed it.
            composable("contact/{contactId}") { entry ->
                ContactDetailScreen(
                    contactId = entry.arguments?.getString("contactId").orEmpty(),
                    viewModel = viewModel(),
                    bottomPadding = 0.dp,
                    onBack = { navController.popBackStack() },
                    onOpenTimeline = {}
                )
            }
            composable(Profile.INSTANCE.route) {
                // The profile page gets the caller's preferences and callbacks as they are; this
                // host adds no navigation for them.
                ProfileScreen(
                    preferences = prefs,
                    onBack = onOpenAppSettings,
                    onOpenSettings = onOpenIMESettings,
                    onNavigateToMainScreen = onNavigateToChat
                )
            }
        }
    }
}

/**
 * One [NavigationItem] per screen, spread evenly along the bar.
 */
@Composable
private fun HomeBottomBar(screens: List<Screen>, route: String, onNavigate: (Screen) -> Unit) {
    Surface(color = Color.White, shadowElevation = 8.dp) {
        // The navigation-bar inset is applied before the height, so the 64 dp holds the items and
        // the box grows by the inset, keeping the items above the system bar.
        Box(modifier = Modifier.fillMaxWidth().navigationBarsPadding().height(64.dp)) {
            // SpaceEvenly gives equal gaps around and between the items, whatever the number of
            // screens.
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                for (screen in screens) {
                    // Only a screen whose route equals the current route is shown as selected. Any
                    // other route, including one that matches no screen, leaves every item
                    // unselected.
                    val selected = route == screen.route
                    // The click only reports which screen was tapped; the caller decides how to
                    // navigate.
                    NavigationItem(
                        painter = painterResource(screen.iconRes),
                        label = stringResource(screen.titleRes),
                        selected = selected,
                        onClick = { onNavigate(screen) }
                    )
                }
            }
        }
    }
}
