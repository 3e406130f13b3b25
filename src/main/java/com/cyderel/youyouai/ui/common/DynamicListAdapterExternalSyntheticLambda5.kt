/*
 * A single-argument function whose behaviour is chosen by classId. Its cases cover constants,
 * building a builtin quick phrase, describing a serial class, and JSON theme migration steps. They
 * also define transitions for the expand-button and bar state machines, give the guard predicates
 * those transitions use, adjust graphics layers, and return id, sort or label values. The state
 * and key constants read at the start are used only by the transition and predicate cases. Cases
 * 11 and 12 build instances with classId 16 and 15 to serve as transition guards. Any classId not
 * listed ends in the Int-to-string branch.
 */
package com.cyderel.youyouai.ui.common

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import com.cyderel.youyouai.data.model.UserTestimonial
import com.cyderel.youyouai.data.quickphrase.BuiltinQuickPhrase
import com.cyderel.youyouai.data.quickphrase.QuickPhraseManager
import com.cyderel.youyouai.data.theme.ThemePreset
import com.cyderel.youyouai.input.bar.ExpandButtonStateMachine
import com.cyderel.youyouai.input.bar.KawaiiBarStateMachine
import com.cyderel.youyouai.presentation.screenshot.ScreenshotItemUi
import com.cyderel.youyouai.utils.TransitionEventBuilder
import com.mikepenz.aboutlibraries.entity.License
import java.io.File
import java.util.LinkedHashMap
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import timber.log.Timber

// 按 classId 分派的单参数函数
class `DynamicListAdapter$$ExternalSyntheticLambda5`(val classId: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        // These are read on every call, though only cases 7 to 16 use them.
        val expandedCandidatesEmpty = ExpandButtonStateMachine.BooleanKey.ExpandedCandidatesEmpty
        val hidden = ExpandButtonStateMachine.State.Hidden
        val clickToDetachWindow = ExpandButtonStateMachine.State.ClickToDetachWindow
        val title = KawaiiBarStateMachine.State.Title
        val clickToAttachWindow = ExpandButtonStateMachine.State.ClickToAttachWindow
        val preeditEmpty = KawaiiBarStateMachine.BooleanKey.PreeditEmpty
        val idle = KawaiiBarStateMachine.State.Idle
        val candidate = KawaiiBarStateMachine.State.Candidate
        val candidateEmpty = KawaiiBarStateMachine.BooleanKey.CandidateEmpty
        return when (classId) {
            0 -> true
            1 -> {
                val file = value as File
                // Pairs the builtin file with the same-named file in the custom quick phrase
                // directory and passes null as the third argument.
                BuiltinQuickPhrase(file, File(QuickPhraseManager.customQuickPhraseDir, file.name), null)
            }
            2 -> {
                val builder = value as ClassSerialDescriptorBuilder
                // Elements are declared in this order: path, isBuiltin, then a nullable override.
                builder.element("path", String.serializer().descriptor)
                builder.element("isBuiltin", Boolean.serializer().descriptor)
                builder.element("override", String.serializer().nullable.descriptor)
                Unit
            }
            3 -> {
                val version = (value as JsonElement).jsonObject["version"]
                // True means the object still needs this step. "2.0" gives true, "2.1" gives
                // false, and a missing version gives null != "2.1", which is true.
                version?.jsonPrimitive?.content != "2.1"
            }
            4 -> value as JsonObject
            5 -> {
                val map = LinkedHashMap<String, JsonElement>(value as JsonObject)
                // getValue throws if keyTextColor or altKeyTextColor is absent, so the input must
                // already have both keys.
                map["candidateTextColor"] = map.getValue("keyTextColor")
                map["candidateLabelColor"] = map.getValue("keyTextColor")
                map["candidateCommentColor"] = map.getValue("altKeyTextColor")
                JsonObject(map)
            }
            6 -> {
                val map = LinkedHashMap<String, JsonElement>(value as JsonObject)
                // Themes with a background image take the popup background from a fixed preset,
                // picked by isDark. Other themes reuse barColor.
                if (map["backgroundImage"] != null) {
                    val isDark = map.getValue("isDark").jsonPrimitive.boolean
                    map["popupBackgroundColor"] = JsonPrimitive(
                        if (isDark) ThemePreset.PixelDark.popupBackgroundColor
                        else ThemePreset.PixelLight.popupBackgroundColor
                    )
                    map["popupTextColor"] = map.getValue("keyTextColor")
                    map["genericActiveBackgroundColor"] = map.getValue("accentKeyBackgroundColor")
                    map["genericActiveForegroundColor"] = map.getValue("accentKeyTextColor")
                } else {
                    map["popupBackgroundColor"] = map.getValue("barColor")
                    map["popupTextColor"] = map.getValue("keyTextColor")
                    map["genericActiveBackgroundColor"] = map.getValue("accentKeyBackgroundColor")
                    map["genericActiveForegroundColor"] = map.getValue("accentKeyTextColor")
                }
                JsonObject(map)
            }
            7 -> {
                val builder = value as TransitionEventBuilder
                // Moves from Hidden to ClickToAttachWindow when expanded candidates are not empty,
                // and back when they are.
                val fromHidden = builder.from(hidden)
                fromHidden.target = clickToAttachWindow
                TransitionEventBuilder.on(fromHidden, Pair(expandedCandidatesEmpty, false))
                val fromAttach = builder.from(clickToAttachWindow)
                fromAttach.target = hidden
                TransitionEventBuilder.on(fromAttach, Pair(expandedCandidatesEmpty, true))
                Unit
            }
            8 -> {
                (value as TransitionEventBuilder).from(clickToAttachWindow).target = clickToDetachWindow
                Unit
            }
            9 -> {
                val builder = value as TransitionEventBuilder
                // From ClickToDetachWindow, the emptiness flag decides the target: Hidden when
                // empty, ClickToAttachWindow otherwise.
                val toHidden = builder.from(clickToDetachWindow)
                toHidden.target = hidden
                TransitionEventBuilder.on(toHidden, Pair(expandedCandidatesEmpty, true))
                val toAttach = builder.from(clickToDetachWindow)
                toAttach.target = clickToAttachWindow
                TransitionEventBuilder.on(toAttach, Pair(expandedCandidatesEmpty, false))
                Unit
            }
            10 -> Unit
            11 -> {
                val builder = value as TransitionEventBuilder
                // Candidate drops to Idle once the preedit is empty. Idle returns to Candidate
                // only when the case-16 predicate holds.
                val fromCandidate = builder.from(candidate)
                fromCandidate.target = idle
                TransitionEventBuilder.on(fromCandidate, Pair(preeditEmpty, true))
                val fromIdle = builder.from(idle)
                fromIdle.target = candidate
                fromIdle.pred = `DynamicListAdapter$$ExternalSyntheticLambda5`(16) as (Any?) -> Boolean
                Unit
            }
            12 -> {
                val builder = value as TransitionEventBuilder
                val fromIdle = builder.from(idle)
                fromIdle.target = candidate
                TransitionEventBuilder.on(fromIdle, Pair(candidateEmpty, false))
                val fromCandidate = builder.from(candidate)
                fromCandidate.target = idle
                fromCandidate.pred = `DynamicListAdapter$$ExternalSyntheticLambda5`(15) as (Any?) -> Boolean
                Unit
            }
            13 -> {
                val builder = value as TransitionEventBuilder
                // Both Idle and Candidate can move to Title with no condition attached.
                builder.from(idle).target = title
                builder.from(candidate).target = title
                Unit
            }
            14 -> {
                val builder = value as TransitionEventBuilder
                // Title goes to Candidate when candidates are not empty. A second transition from
                // Title to Idle has no condition.
                val fromTitle = builder.from(title)
                fromTitle.target = candidate
                TransitionEventBuilder.on(fromTitle, Pair(candidateEmpty, false))
                builder.from(title).target = idle
                Unit
            }
            15 -> {
                // 预编辑与候选均为空
                val lookup = value as (Any?) -> Any?
                lookup(preeditEmpty) == true && lookup(candidateEmpty) == true
            }
            16 -> {
                // 预编辑与候选均不为空
                val lookup = value as (Any?) -> Any?
                lookup(preeditEmpty) == false && lookup(candidateEmpty) == false
            }
            17 -> Unit
            18 -> {
                val scope = value as GraphicsLayerScope
                // Rotates 3 degrees about the top-right corner and shrinks both axes to 94%.
                scope.rotationZ = 3.0f
                scope.transformOrigin = TransformOrigin(1.0f, 0.0f)
                scope.scaleX = 0.94f
                scope.scaleY = 0.94f
                Unit
            }
            19 -> Unit
            20 -> {
                val scope = value as GraphicsLayerScope
                // Same pivot and rotation as case 18, but without the scaling.
                scope.transformOrigin = TransformOrigin(1.0f, 0.0f)
                scope.rotationZ = 3.0f
                Unit
            }
            21 -> {
                // Logs a warning with the value as the format argument.
                Timber.w("[DeveloperSettings] \u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25: %s", value as String)
                Unit
            }
            22 -> {
                (value as GraphicsLayerScope).clip = false
                Unit
            }
            23 -> (value as UserTestimonial).id
            // The int is negated, so ordering by the result puts larger values first: 7 becomes -7
            // and ranks before 3, which becomes -3. Int.MIN_VALUE stays unchanged.
            24 -> -(value as Int)
            25 -> -(value as Int)
            26 -> (value as ScreenshotItemUi).id
            // Whitespace-only and empty strings give false.
            27 -> !(value as String).isBlank()
            28 -> {
                val license = value as License
                license.spdxId ?: license.name
            }
            else -> (value as Int).toString()
        }
    }
}
