/*
 * Keeps ready-made composable lambdas as values. One is a navigation destination that shows the
 * presets tab, and two are Coil SubcomposeAsyncImage slots for the loading and error states. Both
 * image slots fill the width at a fixed 240dp height, so switching from loading to error keeps the
 * same footprint. As object vals, each lambda is created once and shared by every caller.
 */
package com.cyderel.youyouai.ui.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.cyderel.youyouai.presentation.presets.PresetsScreen
import com.cyderel.youyouai.presentation.presets.PresetsViewModel

/**
 * Inside a navigation destination, viewModel() takes its store from the back stack entry.
 * PresetsViewModel therefore lives as long as that entry, not the activity.
 */
internal object HomeScreenComposables {

    // 预设页面
    val presetsDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        // The home scaffold already pads the tab above the bottom bar.
        PresetsScreen(viewModel<PresetsViewModel>(), bottomPadding = 0.dp)
    }

    // 图片加载中
    val imageLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().height(240.dp),
            contentAlignment = Alignment.Center
        ) {
            // An indeterminate spinner, centred in the 240dp box while Coil reports Loading.
            CircularProgressIndicator()
        }
    }

    // 图片加载失败
    val imageError: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription marks the icon as decorative, and the text below carries
            // the message for accessibility.
            Icon(
                Icons.Default.Info,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.error
            )
            // Puts an 8dp gap between the icon and the message in the centred column.
            Spacer(Modifier.height(8.dp))
            // The message says the image failed to load and to try again later. It uses the
            // theme's error colour, like the icon.
            Text(
                "图片加载失败，请稍后再试",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
