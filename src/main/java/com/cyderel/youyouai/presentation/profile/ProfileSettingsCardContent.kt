package com.cyderel.youyouai.presentation.profile

import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import com.cyderel.youyouai.presentation.profile.components.ProfileSettingsCard

/**
 * Passes six same-typed callbacks by position to ProfileSettingsCard. Swapping their
 * order still compiles but rewires the clicks.
 */
internal class ProfileSettingsCardContent(
    private val modifier: Modifier,
    private val onClick: () -> Unit,
    private val onClick1: () -> Unit,
    private val onClick2: () -> Unit,
    private val onClick3: () -> Unit,
    private val onClick4: () -> Unit,
    private val onClick5: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ProfileSettingsCard(modifier, onClick, onClick1, onClick2, onClick3, onClick4, onClick5)
    }
}
