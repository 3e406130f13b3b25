/*
 * Tests the contacts list and contact detail Compose screens against TestBackend. The server is
 * read and written through the app's own NetworkClient api with the stored bearer token. Each test
 * signs in its own number, seeds contacts through that api, then sets the screen with a fresh view
 * model. It waits with awaitMain for the expected text, acts through the UI, and checks both the
 * screen and what the server stored. Node bounds give list order, and native graphics make the PNG
 * bitmap the avatar test writes a real image.
 */
package com.cyderel.youyouai.presentation.contacts

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.cyderel.youyouai.TestBackend
import com.cyderel.youyouai.awaitMain
import com.cyderel.youyouai.data.network.ContactCreateRequest
import com.cyderel.youyouai.data.network.ContactMemoryWriteRequest
import com.cyderel.youyouai.data.network.ContactUpdateRequest
import com.cyderel.youyouai.data.network.NetworkClient
import com.cyderel.youyouai.ui.compose.theme.AppTheme
import com.cyderel.youyouai.ui.main.CropImageActivity
import com.google.gson.JsonPrimitive
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The contacts list and the contact detail, on their real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContactsScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Read through the rule's activity on each use.
     */
    private val app get() = compose.activity.application
    /**
     * Lazy, so the client is built on first use, after the rule has launched its activity.
     */
    private val api by lazy { NetworkClient(app).apiService }
    /**
     * Read anew on each use, so it carries whichever token the latest sign-in stored.
     */
    private val bearer get() = "Bearer " + app.getSharedPreferences("youyou_ai_prefs", 0).getString("auth_token", null)

    /** Creates the contacts in the stand-in for the signed-in user; returns their ids by name. */
    private fun seed(vararg names: String, favorite: String? = null): Map<String, String> =
        names.associateWith { name ->
            val id = api.createContact(bearer, ContactCreateRequest(name)).execute().body()!!.id
            // Only the name equal to favorite is starred, with a second request after creation;
            // the map keeps the names in argument order, each with the id the server returned.
            if (name == favorite) api.updateContact(bearer, id, ContactUpdateRequest(isFavorite = true)).execute()
            id
        }

    /**
     * Display names of the first 50 contacts, in the order the server returns them.
     */
    private fun stored() = api.getContacts(bearer, 50, 0).execute().body()!!.items.map { it.displayName }

    private fun showList(onLogin: () -> Unit = {}, onOpenContact: (String) -> Unit = {}) {
        val viewModel = ContactsViewModel(app)
        // The list callbacks are replaced by lambdas the tests can observe; the 0.dp argument is
        // passed as it stands.
        compose.setContent { AppTheme { ContactsScreen(viewModel, 0.dp, onLogin, onOpenContact) } }
    }

    /**
     * With substring = true nodes whose text contains the value count too, which finds status
     * codes inside longer error messages.
     */
    private fun count(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().size

    private fun shown(text: String) = count(text) > 0

    private fun awaitShown(text: String) = awaitMain { shown(text) }

    /**
     * The text field inside a dialog, kept apart from the search box behind it.
     */
    private fun dialogField() = compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))

    /**
     * Top edge of the node in root coordinates; a smaller value is higher on screen.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun listShowsFavouritesFirstAndOpensAContactById() {
        TestBackend.signIn(app, "13800000601")
        val ids = seed("Bob", "Amy", "Cat", favorite = "Cat")
        var opened: String? = null
        showList(onOpenContact = { opened = it })
        awaitShown("Bob")
        // Cat is starred, so the favourites header comes first, then Cat, then Amy before Bob
        // although Bob was created first.
        assertTrue(top("星标联系人") < top("Cat") && top("Cat") < top("Amy") && top("Amy") < top("Bob"))

        compose.onNodeWithText("Amy").performClick()
        // onOpenContact receives the contact's id, not its name.
        assertEquals(ids["Amy"], opened)
    }

    @Test
    fun searchNarrowsTheListAndIsKeptInHistory() {
        TestBackend.signIn(app, "13800000602")
        seed("Amy", "Bob", favorite = "Amy")
        showList()
        awaitShown("Bob")

        compose.onNode(hasSetTextAction()).performTextInput("am")
        // "am" matches Amy but not Bob.
        awaitMain { !shown("Bob") && shown("Amy") }

        // Cleared while focused, the box shows the history instead of the list.
        compose.onNode(hasSetTextAction()).performTextReplacement("")
        awaitShown("最近搜索")
        compose.onNodeWithText("am").assertExists()
        // A new view model reads the same history, so the search was stored beyond the screen's
        // own model.
        assertEquals(listOf("am"), ContactsViewModel(app).searchHistory.value)
    }

    @Test
    fun createAddsAContact() {
        TestBackend.signIn(app, "13800000603")
        showList()
        awaitShown("还没有联系人")

        compose.onNodeWithContentDescription("添加联系人").performClick()
        // The padded name is trimmed before saving, so the server holds exactly "Dan".
        dialogField().performTextInput("  Dan ")
        compose.onNodeWithText("确定").performClick()
        awaitShown("Dan")
        assertEquals(listOf("Dan"), stored())
    }

    @Test
    fun mergingTwoSelectedLeavesOneWithTheNewName() {
        TestBackend.signIn(app, "13800000604")
        seed("Eve", "Fay", "Gus")
        showList()
        awaitShown("Fay")

        // A long click starts selection with Eve; the plain click on Fay adds her, giving the
        // count of two.
        compose.onNodeWithText("Eve").performTouchInput { longClick() }
        compose.onNodeWithText("Fay").performClick()
        compose.onNodeWithText("已选择 2 位").assertExists()
        compose.onNodeWithText("合并").performClick()
        dialogField().performTextInput("Evelyn")
        compose.onNodeWithText("确认合并").performClick()
        awaitMain { shown("Evelyn") && !shown("Fay") }
        // The two selected contacts become one named Evelyn and Gus is untouched, so two remain on
        // the server.
        assertEquals(listOf("Evelyn", "Gus"), stored())
    }

    @Test
    fun deletingASelectedContactHidesIt() {
        TestBackend.signIn(app, "13800000605")
        val ids = seed("Hal", "Ivy")
        showList()
        awaitShown("Hal")

        compose.onNodeWithText("Hal").performTouchInput { longClick() }
        compose.onNodeWithText("删除").performClick()
        compose.onNodeWithText("确认删除").performClick()
        awaitMain { !shown("Hal") && shown("Ivy") }
        assertEquals(listOf("Ivy"), stored())
        // Deletion drops the contact from the list, yet fetching it by id still works and reports
        // isDisabled.
        assertEquals(true, api.getContact(bearer, ids.getValue("Hal")).execute().body()!!.isDisabled)
    }

    @Test
    fun detailShowsNotesSavesThemAndTogglesFavourite() {
        TestBackend.signIn(app, "13800000606")
        val id = seed("Jon").getValue("Jon")
        // Notes live in the user_notes memory under a "notes" key, written before the screen
        // opens.
        api.putContactMemory(bearer, id, "user_notes",
            ContactMemoryWriteRequest("v1", mapOf("notes" to JsonPrimitive("likes tea")))).execute()
        val viewModel = ContactDetailViewModel(app)
        compose.setContent { AppTheme { ContactDetailScreen(id, viewModel, 0.dp, {}, {}) } }
        awaitShown("likes tea")

        // The notes field is found by its current text and replaced; 确定 saves it.
        compose.onNodeWithText("likes tea").performTextReplacement("likes green tea")
        compose.onNodeWithText("确定").performClick()
        awaitMain { viewModel.savedNotes.value == "likes green tea" }
        // The saved text must reach the server's user_notes memory, not only the view model.
        val notes = api.getContactMemory(bearer, id, "user_notes").execute().body()!!.payload!!.asJsonObject
        assertEquals("likes green tea", notes.get("notes").asString)

        // The star is the last clickable in the header card, after the avatar; the handle card
        // below shows the name too.
        compose.onAllNodesWithText("Jon").onFirst().onParent().onChildren().filter(hasClickAction()).onLast().performClick()
        // The favourite toggle reaches the server as isFavorite true.
        awaitMain { api.getContact(bearer, id).execute().body()!!.isFavorite == true }
    }

    @Test
    fun avatarTapPicksAndCropsAnImageAndSavesIt() {
        TestBackend.signIn(app, "13800000609")
        val id = seed("Lea").getValue("Lea")
        compose.setContent { AppTheme { ContactDetailScreen(id, ContactDetailViewModel(app), 0.dp, {}, {}) } }
        // With no picture the avatar shows "L" for Lea, which is what the next click targets.
        awaitShown("L")

        compose.onNodeWithText("L").performClick()
        // The chain is played by hand: the detail screen starts CropImageActivity for a result,
        // the cropper starts a picker for a result, and the picker's answer is the file URI of a
        // 900x600 PNG.
        val crop = shadowOf(compose.activity).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        val picked = File(app.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(cropper).receiveResult(shadowOf(cropper).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(picked)))
        awaitMain { cropper.isFinishing }
        // The cropper's finished result is handed back to the detail screen with the same request
        // intent.
        shadowOf(compose.activity).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        // The server stores the avatar as a JPEG data URI although the picked file was PNG.
        awaitMain { api.getContact(bearer, id).execute().body()!!.avatarImg?.startsWith("data:image/jpeg;base64,") == true }
    }

    @Test
    fun signedOutListShowsItsSignInAction() {
        // Removing the token alone gives the signed-out state.
        app.getSharedPreferences("youyou_ai_prefs", 0).edit().remove("auth_token").commit()
        var loginTapped = false
        showList(onLogin = { loginTapped = true })
        awaitShown("登录后查看联系人")

        compose.onNodeWithText("去登录").performClick()
        assertTrue(loginTapped)
    }

    @Test
    fun rejectedTokenShowsTheListErrorAndRetryLoadsAfterSignIn() {
        TestBackend.pointApp(app)
        // The server does not accept this token; the list then shows an error text containing 401.
        app.getSharedPreferences("youyou_ai_prefs", 0).edit().putString("auth_token", "expired-token").commit()
        showList()
        awaitMain { count("401", substring = true) > 0 }

        TestBackend.signIn(app, "13800000607")
        seed("Kim")
        // The sign-in stored a valid token, so retry reloads with it, shows Kim and the 401 error
        // goes away.
        compose.onNodeWithText("重试").performClick()
        awaitShown("Kim")
        assertEquals(0, count("401", substring = true))
    }

    @Test
    fun detailOfAMissingContactShowsTheErrorWithRetry() {
        TestBackend.signIn(app, "13800000608")
        // No contact has this id, so the detail shows an error containing 404 along with retry and
        // the empty-info placeholder.
        compose.setContent { AppTheme { ContactDetailScreen("no-such-id", ContactDetailViewModel(app), 0.dp, {}, {}) } }
        awaitMain { count("404", substring = true) > 0 }
        compose.onNodeWithText("重试").assertExists()
        compose.onNodeWithText("暂无信息").assertExists()
    }
}
