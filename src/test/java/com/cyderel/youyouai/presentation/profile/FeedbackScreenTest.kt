/*
 * Checks FeedbackActivity against the test backend: typed feedback is sent and stored under the
 * user's normalized phone, and an empty form is refused with a toast.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cyderel.youyouai.FcitxApplication
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.awaitMain
import com.cyderel.youyouai.data.repository.AuthRepository
import com.cyderel.youyouai.presentation.feedback.FeedbackActivity
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    private val app = ApplicationProvider.getApplicationContext<FcitxApplication>()

    @Test
    fun feedbackIsSentAndTheStandInHoldsIt() {
        TestBackend.signIn(app, "13800000201")
        val phone = AuthRepository.normalizePhoneNumber("13800000201")
        ActivityScenario.launch(FeedbackActivity::class.java).use {
            // The first node that accepts text input is taken as the description field.
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("回复有时太长了")
            compose.onNodeWithContentDescription("提交").performClick()
            // Sending completes after the click returns, so the test polls the server until an
            // entry appears.
            awaitMain { TestBackend.server.feedbackOf(phone).isNotEmpty() }
            // single() also fails if the screen sent the feedback twice.
            val stored = TestBackend.server.feedbackOf(phone).single()
            assertEquals("回复有时太长了", stored.get("content").asString)
            // No type was chosen, so the request must carry "general".
            assertEquals("general", stored.get("feedback_type").asString)
        }
    }

    @Test
    fun emptyFeedbackIsRefused() {
        TestBackend.signIn(app, "13800000202")
        val phone = AuthRepository.normalizePhoneNumber("13800000202")
        ActivityScenario.launch(FeedbackActivity::class.java).use {
            compose.onNodeWithContentDescription("提交").performClick()
            // The refusal happens on the device before any request, so the server holds nothing
            // for this user.
            assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast())
            assertTrue(TestBackend.server.feedbackOf(phone).isEmpty())
            // Exactly one submit node must remain, so the form is still showing after the refusal.
            compose.onAllNodesWithContentDescription("提交").fetchSemanticsNodes().single()
        }
    }
}
