/*
 * Shows the profile screen's AI link text button as a content object that can be called as a
 * composable, and wires the click to a handler that gets the preferences, the context and all five
 * state holders.
 */
package com.cyderel.youyouai.presentation.profile

import android.content.Context
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.cyderel.youyouai.data.local.YouYouPreferences

internal class ProfileAiLinkButtonContent(
    private val preferences: YouYouPreferences,
    private val context: Context,
    private val state: MutableState<com.cyderel.youyouai.domain.model.AiLinkConfig?>,
    private val state1: MutableState<com.cyderel.youyouai.domain.model.MembershipStatus?>,
    private val state2: MutableState<ProfileAiLinkState>,
    private val state3: MutableState<String?>,
    private val state4: MutableState<String?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The keys are a constant string, preferences and context, so the handler is rebuilt only
        // when preferences or context change; the five state holders stay as they were captured
        // when it was built.
        val onClick = remember("https://app.example", preferences, context) {
            ProfileAiLinkButtonClick(preferences, context, state, state1, state2, state3, state4)
        }
        TextButton(onClick = onClick, content = aiLinkButtonLabel)
    }
}
