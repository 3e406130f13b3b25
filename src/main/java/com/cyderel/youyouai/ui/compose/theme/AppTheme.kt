/*
 * Provides the app's Material 3 theme. AppTheme passes LightColorScheme and a default Typography
 * to MaterialTheme. As a side effect, it sets the status-bar icon appearance on the host
 * activity's window from darkTheme.
 */
package com.cyderel.youyouai.ui.compose.theme

import android.app.Activity
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat


// Dark scheme is built but not kept.
private val DarkColorScheme = ColorScheme(
    Color(4294948720L), Color(4281536512L), Color(4284888576L), Color(4294961366L),
    Color(4294944853L), Color(4294944853L), Color.Black, Color(4284301056L), Color(4294960332L),
    Color(4278442694L), Color.Black, Color(4278204209L), Color(4289917416L), Color(4279374354L),
    Color(4292927712L), Color(4280032030L), Color(4293255654L), Color(4283385145L),
    Color(4291871928L), Color(4294948720L), Color(4293255654L), Color(4281413680L),
    Color(4294948011L), Color(4285071365L), Color(4287823882L), Color(4294957782L),
    Color(4288318850L), Color(4283385145L), Color.Black, Color(4282071613L), Color(4279505686L),
    Color(4280295202L), Color(4281018668L), Color(4281742391L), Color(4280032030L),
    Color(4279176721L)
)

/**
 * The arguments are positional, in ColorScheme's constructor order starting with primary. Adding,
 * removing or reordering one shifts the role of every colour after it.
 */
val LightColorScheme = ColorScheme(
    Color(4294944853L), Color.White, Color(4294961366L), Color(4281536512L), Color(4294948720L),
    Color(4294940226L), Color.White, Color(4294960332L), Color(4281014016L), Color(4278442694L),
    Color.Black, Color(4289917416L), Color(4278198300L), Color(4294638330L), Color(4280032031L),
    Color.White, Color(4280032031L), Color(4293910481L), Color(4283385145L), Color(4294944853L),
    Color(4281413680L), Color(4294242292L), Color(4290386458L), Color.White, Color(4294957782L),
    Color(4282449922L), Color(4286674026L), Color(4292068533L), Color.Black, Color.White,
    Color(4292729043L), Color(4294044903L), Color(4293650145L), Color(4293255644L),
    Color(4294439661L), Color.White
)

/**
 * The colour scheme is LightColorScheme whatever darkTheme is; darkTheme only affects the
 * status-bar icons.
 */
@Composable
fun AppTheme(darkTheme: Boolean = false, content: @Composable () -> Unit) {
    val view = LocalView.current
    // Side effect on the host view, skipped in edit mode.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the status-bar setting follows
        // darkTheme when it changes.
        SideEffect {
            // A view whose context is not an Activity has no window to change, and the effect does
            // nothing.
            val window = (view.context as? Activity)?.window ?: return@SideEffect
            // false (light) gives dark icons, meant for a light status bar; true gives light
            // icons.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !darkTheme
        }
    }
    MaterialTheme(colorScheme = LightColorScheme, typography = Typography(), content = content)
}
