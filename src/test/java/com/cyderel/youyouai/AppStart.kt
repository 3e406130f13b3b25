package com.cyderel.youyouai

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Picture
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyderel.youyouai.input.FcitxInputMethodService
import com.cyderel.youyouai.input.ai.PhotoThumbnailView
import com.cyderel.youyouai.input.ai.ResultCardView
import com.cyderel.youyouai.utils.InputMethodUtil
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.BackendStandIn
import stubs.mediastore.MediaStoreWithDeleteRequests

/**
 * The README's start command: starts the app as a user would, with Robolectric as its host and
 * the real Application, against the backend stand-in (stubs/backend, started here on a free
 * loopback port and set as the app's `custom_api_url`). Not part of the test suite (its name matches no test pattern); run it
 * with `-Dtest=AppStart`.
 *
 * - `start.activity`: class to launch (default: the launcher activity)
 * - `start.extras`: intent extras, `key=value,key2=value2` (`true`/`false` as booleans)
 * - `start.data`: a link (`youyouai://…`) as the intent's data, opened by the activity the
 *   system picks for it unless `start.activity` names one
 * - `start.steps`: `;`-separated steps: `tap:Text`, `type:Label=text` (`type:=text` for the
 *   first field, `type:#N=text` for the N-th), `sms:+86...` (types the code the stand-in's log
 *   shows for that phone into the code fields, one digit each), `ime` (the user enables this
 *   app's keyboard and makes it the default in system settings), `photo:screenshot` /
 *   `photo:camera` (a picture lands in the phone's gallery; the user allows the app to read
 *   photos), `link:youyouai://…` (opens the link as the system does), `wait:ms`, `back`, `chat`
 *   (switches to another app with one text field, a chat), `keyboard` (the system opens this
 *   app's keyboard on the focused field), `key:<label>` (taps the keyboard key showing it, by
 *   text or description), `reply:N` (taps the N-th reply card of the keyboard's AI panel),
 *   `photos` (long-presses the AI panel's photo thumbnail, which opens the gallery), `pick:N`
 *   (taps the N-th photo of the gallery that shows over the keyboard), `choose:N` /
 *   `choose:none` (in the system's image picker that the activity in front waits on, the user
 *   picks the N-th photo of the phone's gallery, newest first, or backs out)
 * - `start.out`: folder for the PNGs (default target/start)
 *
 * After each step it prints the activity in front and the texts on screen, follows into an
 * activity that the step started, and writes a PNG of the screen (with the keyboard, when open,
 * below it); with the keyboard open it also prints the text of its field.
 *
 * More steps: `allow` / `deny` (the user answers the system's dialog that the activity in front
 * waits on: a runtime-permission request, granted or refused, or the media store's delete request).
 *
 * An intent that leaves the app is printed; when it asks the system for an answer (the image
 * picker, the permission dialog), `choose:` or `allow`/`deny` gives it. An activity started for a
 * result hands its result to the one that started it when it finishes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    private lateinit var backend: BackendStandIn
    private lateinit var store: MediaStoreWithDeleteRequests
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val out = File(System.getProperty("start.out") ?: "target/start")
    private var keyboard: FcitxInputMethodService? = null
    private var keyboardField: View? = null
    /** The system's part that an activity waits on (image picker, permission dialog), with that activity. */
    private var request: Pair<Activity, Intent>? = null
    /** Activities started for a result, with the activity that waits for it and the request. */
    private val openers = HashMap<Activity, Pair<Activity, ShadowActivity.IntentForResult>>()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val data = System.getProperty("start.data").orEmpty()
        val name = System.getProperty("start.activity").orEmpty().ifBlank {
            if (data.isNotEmpty()) linkIntent(data).component!!.className
            else app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        }
        val intent = Intent().setClassName(app, name)
        if (data.isNotEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data))
        System.getProperty("start.extras").orEmpty().split(',').filter { '=' in it }.forEach {
            // "true" and "false" go in as booleans, the way the app's callers put their flags.
            val value = it.substringAfter('=')
            if (value == "true" || value == "false") intent.putExtra(it.substringBefore('='), value.toBoolean())
            else intent.putExtra(it.substringBefore('='), value)
        }
        out.mkdirs()
        // Frames only as virtual time passes, so that a running animation can't hold the looper.
        ShadowChoreographer.setPaused(true)
        backend = BackendStandIn.start()
        store = MediaStoreWithDeleteRequests.install()
        app.getSharedPreferences("youyou_ai_prefs", 0).edit().putString("custom_api_url", backend.baseUrl()).commit()
        launch(intent)
        settle(300)
        report(0, "launch $name")
        val steps = System.getProperty("start.steps").orEmpty().split(';').map { it.trim() }
        steps.filter { it.isNotEmpty() }.forEachIndexed { i, step ->
            runStep(step)
            report(i + 1, step)
        }
        backend.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent) {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        stack += Robolectric.buildActivity(cls, intent).setup()
    }

    private fun front(): Activity = stack.last().get()

    /** A link opened from outside the app, with the activity the system picks for it. */
    private fun linkIntent(link: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0) ?: error("no activity opens $link")
        return intent.setClassName(app, info.activityInfo.name)
    }

    private fun runStep(step: String) {
        val verb = step.substringBefore(':')
        val arg = step.substringAfter(':', "")
        when (verb) {
            "tap" -> tap(arg)
            "type" -> type(arg.substringBefore('='), arg.substringAfter('='))
            "sms" -> backend.lastSmsCode(arg)!!.forEachIndexed { i, digit -> type("#${i + 1}", digit.toString()) }
            "ime" -> enableKeyboard()
            "photo" -> putPhoto(RuntimeEnvironment.getApplication(), screenshot = arg != "camera")
            "link" -> launch(linkIntent(arg))
            "wait" -> settle(arg.toLong())
            "back" -> back()
            "allow", "deny" -> answer(verb == "allow")
            "choose" -> choose(arg)
            "chat" -> launch(Intent(RuntimeEnvironment.getApplication(), ChatStandInActivity::class.java))
            "keyboard" -> openKeyboard()
            "key" -> tapKey(arg)
            "reply" -> tapReply(arg.toInt())
            "photos" -> holdThumbnail()
            "pick" -> pickPhoto(arg.toInt())
            else -> error("unknown step: $step")
        }
    }

    private fun tap(text: String) {
        val node = composeNodes(merged = true).firstOrNull {
            it.config.getOrNull(SemanticsActions.OnClick) != null && textsOf(it).any { t -> t == text }
        } ?: composeNodes(merged = true).firstOrNull {
            it.config.getOrNull(SemanticsActions.OnClick) != null && textsOf(it).any { t -> text in t }
        }
        if (node != null) {
            node.config[SemanticsActions.OnClick].action!!.invoke()
        } else {
            val view = views().filterIsInstance<TextView>().firstOrNull { text in it.text.toString() }
                ?: error("nothing to tap shows \"$text\"")
            view.performClick()
        }
        settle(300)
    }

    private fun type(label: String, value: String) {
        val fields = composeNodes(merged = false).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        val node = (if (label.startsWith("#")) fields.getOrNull(label.drop(1).toInt() - 1)
        else fields.firstOrNull { label.isEmpty() || textsOf(it).any { t -> label in t } })
            ?: error("no field \"$label\"")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle(300)
    }

    /** The user turns this app's keyboard on and makes it the default in system settings, then comes back. */
    private fun enableKeyboard() {
        val app = RuntimeEnvironment.getApplication()
        val imm = app.getSystemService(InputMethodManager::class.java)
        shadowOf(imm).setEnabledInputMethodInfoList(listOf(InputMethodInfo(app.packageName, InputMethodUtil.serviceName, "keyboard", null)))
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, InputMethodUtil.componentName)
        front().onWindowFocusChanged(true)
        settle(300)
    }

    /**
     * The system's part when a text field gets focus: this app's keyboard, when it is the default
     * one, is made, connected to the focused field of the screen in front (else its first
     * EditText) and shown.
     */
    private fun openKeyboard() {
        check(InputMethodUtil.isSelected()) { "this app's keyboard is not the default one (step ime)" }
        val root = front().window.decorView
        val field = front().currentFocus ?: descendants(root).firstOrNull { it is EditText } ?: error("no text field")
        keyboardField = field
        keyboard = startKeyboard(field)
        settle(300)
    }

    /**
     * Taps the keyboard's key that shows [label] (its text or its description), or the clickable
     * view around it (a preset chip of the AI panel).
     */
    private fun tapKey(label: String) {
        val view = keyboard?.inputView ?: error("the keyboard is not open")
        var key: View? = descendants(view).firstOrNull {
            it.isShown && ((it as? TextView)?.text?.toString() == label || it.contentDescription == label)
        } ?: error("no key \"$label\"")
        while (key != null && !key.isClickable) key = key.parent as? View
        key?.performClick()
        settle(300)
        (keyboardField as? TextView)?.let { keyboard?.reportSelection(it) }
    }

    /** Taps the [n]-th reply card of the keyboard's AI panel. */
    private fun tapReply(n: Int) {
        val view = keyboard?.inputView ?: error("the keyboard is not open")
        descendants(view).filterIsInstance<ResultCardView>().filter { it.isShown }.getOrNull(n - 1)?.performClick()
            ?: error("no reply $n")
        settle(300)
        (keyboardField as? TextView)?.let { keyboard?.reportSelection(it) }
    }

    /** Long-presses the photo thumbnail in the AI panel's bar, as the user does to open the gallery. */
    private fun holdThumbnail() {
        val view = keyboard?.inputView ?: error("the keyboard is not open")
        val thumbnail = descendants(view).first { it is PhotoThumbnailView }
        val down = SystemClock.uptimeMillis()
        thumbnail.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        settle(600)
        // Lifting the finger after the long press: the gesture ends without a tap.
        thumbnail.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 1f, 1f, 0))
        settle(1000)
    }

    /** Taps the [n]-th photo of the AI panel's gallery (newest first). */
    private fun pickPhoto(n: Int) {
        val photos = galleryPhotos() ?: error("no gallery is open")
        photos.getOrNull(n - 1)?.performClick() ?: error("no photo $n in the gallery")
        settle(300)
    }

    /** The photos of the AI panel's gallery, or null when no gallery shows over the keyboard. */
    private fun galleryPhotos(): List<View>? {
        val layer = keyboard?.inputView?.keyboardOverlay?.view?.takeIf { it.isShown } ?: return null
        val strip = descendants(layer).firstOrNull { it is HorizontalScrollView } ?: return null
        return descendants(strip).filter { it is FrameLayout && it.isShown && it.hasOnClickListeners() }
    }

    /**
     * The user answers the system's dialog that the activity in front waits on: its runtime-permission
     * request is granted or refused and the result delivered, as the system does; else the media
     * store's delete request.
     */
    private fun answer(allow: Boolean) {
        val asked = waiting(PackageManager.ACTION_REQUEST_PERMISSIONS)
        if (asked == null) {
            checkNotNull(shadowOf(front()).lastIntentSenderRequest) { "the activity in front waits on no system dialog" }
            answered { store.userAnswersRequest(front(), allow) }
            return
        }
        val names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).orEmpty()
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*names)
        val results = IntArray(names.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        answered {
            shadowOf(front()).receiveResult(asked, Activity.RESULT_OK, Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
        }
    }

    /**
     * In the system's image picker that the activity in front waits on, the user picks the [n]-th
     * photo of the phone's gallery (the media store, newest first), or backs out with "none".
     */
    private fun choose(n: String) {
        val picker = waiting(Intent.ACTION_GET_CONTENT) ?: error("the activity in front waits on no image picker")
        val photo = if (n == "none") null else {
            val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            RuntimeEnvironment.getApplication().contentResolver
                .query(images, arrayOf(MediaStore.Images.Media._ID), null, null, "${MediaStore.Images.Media.DATE_ADDED} DESC")!!
                .use { check(it.moveToPosition(n.toInt() - 1)) { "no photo $n in the phone's gallery" }; ContentUris.withAppendedId(images, it.getLong(0)) }
        }
        answered { shadowOf(front()).receiveResult(picker, if (photo != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, photo?.let { Intent().setData(it) }) }
    }

    /** The request with [action] that the activity in front waits on, taken off as answered; null when there is none. */
    private fun waiting(action: String): Intent? =
        request?.takeIf { it.first === front() && it.second.action == action }?.second?.also { request = null }

    /** The system's window covered the activity in front until the user answered: it pauses, gets the answer [deliver]s, and resumes. */
    private fun answered(deliver: () -> Unit) {
        stack.last().pause()
        deliver()
        stack.last().resume()
        settle(300)
    }

    /** The text of the field the keyboard types into. */
    private fun fieldText(): String? {
        val field = keyboardField ?: return null
        if (field is TextView) return field.text.toString()
        return composeNodes(merged = false).firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true }
            ?.config?.getOrNull(SemanticsProperties.EditableText)?.text
    }

    private fun back() {
        val dialog = roots().lastOrNull { it !== front().window.decorView }
        if (dialog != null) {
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        } else {
            (front() as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
                ?: front().onBackPressed()
        }
        settle(300)
        // The keyboard goes with the app whose field it typed into.
        if ((keyboardField?.context as? Activity)?.isFinishing == true) { keyboard?.window?.window?.decorView?.visibility = View.GONE; keyboard = null; keyboardField = null }
    }

    /** Lets virtual time pass on the main looper, with real time for background threads. */
    private fun settle(ms: Long) {
        var left = ms
        do {
            Thread.sleep(15)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(left, 50)))
            follow()
            drawChanged()
            left -= 50
        } while (left > 0)
    }

    /**
     * Draws the windows whose views changed, as the phone's next frame does (Robolectric draws no
     * frames): content that waits for its drawn size, e.g. an image painter, goes on as on a phone.
     */
    private fun drawChanged() {
        (roots() + listOfNotNull(keyboard?.inputView)).filter { it.isDirty && it.width > 0 }.forEach {
            val frame = Picture()
            it.draw(frame.beginRecording(it.width, it.height))
            frame.endRecording()
        }
    }

    /** Moves into an activity that was started, and drops finished ones, handing back their results. */
    private fun follow() {
        while (true) {
            val started = shadowOf(front()).nextStartedActivityForResult ?: break
            val next = started.intent
            // An intent for another app (e.g. WeChat) has no activity here to follow; one that the
            // system answers (image picker, permission dialog) waits for a step to answer it.
            if (next.component == null) {
                println("started outside the app: ${next.action} ${next.`package`}")
                request = front() to next
                continue
            }
            println("started: ${next.component?.className}")
            val opener = front()
            launch(next)
            if (started.requestCode >= 0) openers[front()] = opener to started
        }
        while (stack.size > 1 && stack.last().get().isFinishing) returnResult(stack.removeAt(stack.size - 1).pause().stop().destroy().get())
        stack.filter { it !== stack.last() && it.get().isFinishing }.forEach { stack.remove(it); returnResult(it.get()) }
    }

    /** A finished activity that was started for a result hands it to the activity that waits for it. */
    private fun returnResult(finished: Activity) {
        val (opener, started) = openers.remove(finished) ?: return
        if (!opener.isDestroyed) shadowOf(opener).receiveResult(started.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
    }

    private fun report(index: Int, step: String) {
        println("[$index] $step")
        println("  front: ${front().javaClass.name}${if (front().isFinishing) " (finishing)" else ""}")
        val texts = composeNodes(merged = false).flatMap { textsOf(it) } +
            views().filterIsInstance<TextView>().map { it.text.toString() }
        println("  texts: " + texts.filter { it.isNotBlank() }.joinToString(" | "))
        keyboard?.inputView?.let { view ->
            val layer = view.keyboardOverlay.view
            println("  keyboard: " + shownTexts(view, layer).joinToString(" | "))
            // What covers the keyboard (the AI panel's gallery, its permission guide), with the gallery's photos.
            if (layer.isShown) println("  over the keyboard: " + (shownTexts(layer, null) +
                listOfNotNull(galleryPhotos()?.let { "${it.size} photos" })).joinToString(" | "))
        }
        fieldText()?.let { println("  field: \"$it\"") }
        val png = File(out, "step-$index.png")
        png.outputStream().use { screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  png: ${png.path}")
    }

    /** The activity's window with any dialog windows drawn centred above it, and the keyboard below. */
    private fun screenshot(): Bitmap {
        val decor = front().window.decorView
        val keyboardView = keyboard?.inputView?.takeIf { it.width > 0 }
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1) + (keyboardView?.height ?: 0), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        keyboardView?.let {
            canvas.save()
            canvas.translate(0f, decor.height.toFloat())
            it.draw(canvas)
            canvas.restore()
        }
        decor.draw(canvas)
        roots().filter { it !== decor && it.width > 0 }.forEach {
            canvas.save()
            canvas.translate((decor.width - it.width) / 2f, (decor.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<View> {
        val field = WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
        val all = (field.get(WindowManagerGlobal.getInstance()) as List<View>).toList()
        val decor = front().window.decorView
        // The front activity's window, and the windows (dialogs) opened above it; the keyboard is drawn apart.
        val keyboardWindow = keyboard?.window?.window?.decorView
        return all.drop(all.indexOf(decor).coerceAtLeast(0)).filter { it.isShown && it !== keyboardWindow }
    }

    private fun views(): List<View> = roots().flatMap { descendants(it) }

    /** The texts shown in [view], leaving out those in [apart]. */
    private fun shownTexts(view: View, apart: View?): List<String> = descendants(view)
        .filter { it.isShown && generateSequence(it) { v -> v.parent as? View }.none { v -> v === apart } }
        .filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    private fun composeNodes(merged: Boolean): List<SemanticsNode> =
        views().filterIsInstance<ViewRootForTest>().flatMap {
            val root = if (merged) it.semanticsOwner.rootSemanticsNode else it.semanticsOwner.unmergedRootSemanticsNode
            allNodes(root)
        }

    private fun allNodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { allNodes(it) }

    private fun textsOf(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            (node.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())
}

/** [view] and every view below it. */
fun descendants(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: emptyList())
