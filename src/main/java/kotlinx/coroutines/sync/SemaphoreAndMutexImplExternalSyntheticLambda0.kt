/*
 * Bundles nine callback bodies behind one three-argument function: the integer chosen at
 * construction picks which body invoke runs, and the single captured value supplies that body's
 * data. Two bodies release the captured semaphore or clear a mutex owner and unlock it. One
 * forwards a throwable to another callback, and one adds a navigation argument to a route held in
 * a MetadataRepo. The other five emit Compose UI through the ComposerImpl passed as the second
 * argument, read the third argument as change flags, and skip their group when nothing changed.
 * Any body that completes returns Unit, and the object keeps no state beyond its two immutable
 * fields.
 */
package kotlinx.coroutines.sync

import android.os.Build
import androidx.compose.animation.core.`Animation$_CC`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.`RowScope$_CC`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$_CC`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradient
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.os.BundleCompat
import androidx.emoji2.text.MetadataRepo
import androidx.navigation.CollectionNavType
import androidx.navigation.NavType
import arrow.core.PredefKt
import coil.network.HttpException
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.model.Product
import com.cyderel.youyouai.data.network.ContactEntity
import com.cyderel.youyouai.presentation.contacts.ContactsScreenKt
import com.cyderel.youyouai.presentation.presets.components.PermissionAlertBannerData
import com.cyderel.youyouai.presentation.video.VideoPlayerActivityKt
import kotlin.text.`MatcherMatchResult$groups$1$$ExternalSyntheticLambda0`
import kotlinx.serialization.KSerializer

/**
 * Several three-argument lambdas merged into one class: [classId] selects the body,
 * [captured] holds the value that body captured.
 */
class SemaphoreAndMutexImplExternalSyntheticLambda0(
    @JvmField val classId: Int,
    @JvmField val captured: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds the mutex-unlock variant: classId 8 reaches the else branch of invoke, and the
     * captured value is the MutexImpl.
     */
    constructor(impl: MutexImpl, owner: MutexImpl.CancellableContinuationWithOwner) : this(8, impl)

    /**
     * Each branch gives o, o1 and o2 its own meaning and casts them without checks, so a caller
     * passing the wrong types for the chosen id gets a ClassCastException instead of a silent
     * fallback.
     */
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        val unit = Unit
        // Ids 0 to 7 each have their own branch; 8, and any id outside 0 to 8, runs the mutex
        // unlock in else.
        when (classId) {
            // Ignores all three arguments and calls release on the captured SemaphoreAndMutexImpl.
            0 -> {
                (captured as SemaphoreAndMutexImpl).release()
                return unit
            }
            1 -> {
                // Here o is the argument's index, o1 its name and o2 its NavType; the repo's
                // mRootNode holds the route string being built.
                val repo = captured as MetadataRepo
                // The index is looked up in the descriptor of the serializer stored in
                // mMetadataList to learn whether that element is optional.
                val argIndex = o as Int
                val argName = o1 as String
                // Required non-collection arguments go into the path, all others into the query.
                val ordinal = `Animation$_CC`.ordinal(
                    if ((o2 as NavType<*>) !is CollectionNavType<*> &&
                        !(repo.mMetadataList as KSerializer<*>).descriptor.isElementOptional(argIndex)) 1 else 2
                )
                // A result of 0 appends a path segment, 1 adds a query entry, and any other result
                // throws HttpException(0).
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        throw HttpException(0)
                    }
                    // With argName "id" this adds the query name id with the value {id}.
                    repo.addQuery(argName, "{" + argName + "}")
                } else {
                    val placeholder = `Modifier$_CC`.m('}', "{", argName)
                    // Each call extends the route string with a slash and a placeholder, so the
                    // order of path segments follows the order in which invoke is called.
                    repo.mRootNode = (repo.mRootNode as String) + "/" + placeholder
                }
                return unit
            }
            2 -> {
                // Composable body showing the captured contact's handles; o1 is the composer and
                // o2 its change flags.
                val contact = captured as ContactEntity
                val composer = o1 as ComposerImpl
                // (changed & 0x11) == 16: nothing changed, so the group may be skipped.
                if (((o2 as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ContactsScreenKt.ContactHandlesCard(contact.handles, composer, 0)
                }
                return unit
            }
            3 -> {
                // The captured list only decides the float passed to the section header, not which
                // contacts are shown.
                val verifiedContacts = captured as List<*>
                val composer = o1 as ComposerImpl
                // Same skip test as above: o2 = 0x10 gives 0x10 and 0x11 = 16, so a skipping
                // composer skips; o2 = 0x11 gives 17 and the header is emitted again.
                if (((o2 as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // An empty list passes 16f, a non-empty one 22f; the title text comes from the
                    // contacts_all string resource.
                    ContactsScreenKt.ContactsSectionHeader_ziNgDLE(
                        PredefKt.stringResource(R.string.contacts_all, composer),
                        if (verifiedContacts.isEmpty()) 16f else 22f, composer, 0
                    )
                }
                return unit
            }
            4 -> {
                // Composable body that shows only the banner's actionText, with every other text
                // setting left at its default.
                val permissionData = captured as PermissionAlertBannerData
                val composer = o1 as ComposerImpl
                if (((o2 as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TextKt.Text__4IGK_g(permissionData.actionText, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                }
                return unit
            }
            5 -> {
                // Composable card content for one product: a box holding a row with an info column
                // and a price column, and an optional badge drawn over the row.
                val product = captured as Product
                val composer = o1 as ComposerImpl
                val changed = o2 as Int
                // Read before the skip test because only the badge branches further down use it.
                val bottomEnd = Alignment.Companion.BottomEnd
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val topStart = Alignment.Companion.TopStart
                    // The outer box aligns children to the top start and does not pass its minimum
                    // constraints on to them.
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
                    val boxKeyHash = composer.compoundKeyHash
                    val boxLocals = composer.currentCompositionLocalScope()
                    val companion = Modifier.Companion
                    val boxModifier = Modifier_jvmKt.materializeModifier(composer, companion)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Every layout node here follows the same order: start a reusable node, create
                    // it when inserting or reuse the existing one, then set measure policy,
                    // composition locals, key hash and modifier. The matching end(true) closes it,
                    // so the starts and ends must stay paired.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, boxLocals, setLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written only on first insertion or when the remembered value
                    // differs, so an unchanged node is not updated again.
                    if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                        `RowScope$_CC`.m(boxKeyHash, composer, boxKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    AnchoredGroupPath.set_impl(composer, boxModifier, setModifier)

                    // The row fills the full width inside 16 of padding on every side; its
                    // children are spaced apart and centred vertically.
                    val rowModifierSource = OffsetKt.padding_3ABfNKs(SizeKt.FillWholeMaxWidth, 16f)
                    val spaceBetween = Arrangement.SpaceBetween
                    val centerVertically = Alignment.Companion.CenterVertically
                    val rowPolicy = RowKt.rowMeasurePolicy(spaceBetween, centerVertically, composer, 54)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowModifier = Modifier_jvmKt.materializeModifier(composer, rowModifierSource)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, rowLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        `RowScope$_CC`.m(rowKeyHash, composer, rowKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, rowModifier, setModifier)

                    // The weight lets the info column take whatever width the price column leaves
                    // free.
                    val weightModifier = `RowScope$_CC`.`weight$default`()
                    // Info column: children four apart, aligned to the start.
                    val infoPolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(4f), Alignment.Companion.Start, composer, 6)
                    val infoKeyHash = composer.compoundKeyHash
                    val infoLocals = composer.currentCompositionLocalScope()
                    val infoModifier = Modifier_jvmKt.materializeModifier(composer, weightModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, infoPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, infoLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != infoKeyHash) {
                        `RowScope$_CC`.m(infoKeyHash, composer, infoKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, infoModifier, setModifier)

                    val spacing = 8f
                    // Title row with children eight apart; the same spacing value is reused later
                    // as the badge's outer padding.
                    val titlePolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(spacing), centerVertically, composer, 54)
                    val titleKeyHash = composer.compoundKeyHash
                    val titleLocals = composer.currentCompositionLocalScope()
                    val titleModifier = Modifier_jvmKt.materializeModifier(composer, companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, titlePolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, titleLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != titleKeyHash) {
                        `RowScope$_CC`.m(titleKeyHash, composer, titleKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, titleModifier, setModifier)
                    val name = product.name
                    val isCurrentPlan = product.isCurrentPlan
                    val titleMedium = CardKt.getTypography(composer).titleMedium
                    // The current plan gets Bold and the primary colour; any other product gets
                    // SemiBold and Color.Unspecified, which keeps the titleMedium colour.
                    val fontWeight = if (isCurrentPlan) FontWeight.Bold else FontWeight.SemiBold
                    val titleColor: Long
                    if (isCurrentPlan) {
                        // Each branch opens a replace group with its own key, even when empty, so
                        // the composer can tell the branches apart and end(false) is balanced on
                        // either path.
                        composer.startReplaceGroup(411005148)
                        titleColor = CardKt.getColorScheme(composer).primary
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(411122917)
                        composer.end(false)
                        titleColor = Color.Unspecified
                    }
                    TextKt.Text__4IGK_g(name, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        TextStyle.`copy_p1EtxEg$default`(titleMedium, titleColor, 0L, fontWeight, null, 0L, null, 0L, null, 16777210),
                        composer, 0, 0, 65534)
                    // Closes the title row.
                    composer.end(true)
                    val description = product.description
                    // Both branches open a group, so the end(false) after them always has a
                    // partner; a null description leaves the group empty.
                    if (description == null) {
                        composer.startReplaceGroup(-1330504331)
                    } else {
                        composer.startReplaceGroup(-1330504330)
                        val bodySmall = CardKt.getTypography(composer).bodySmall
                        TextKt.Text__4IGK_g(description, null, CardKt.getColorScheme(composer).onSurfaceVariant, 0L,
                            null, null, 0L, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 65530)
                    }
                    composer.end(false)
                    // Closes the info column, whose children are the title row and the optional
                    // description.
                    composer.end(true)

                    val end = Alignment.Companion.End
                    val tightSpacing = 2f
                    // Price column: children two apart and aligned to the end.
                    val pricePolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(tightSpacing), end, composer, 54)
                    val priceKeyHash = composer.compoundKeyHash
                    val priceLocals = composer.currentCompositionLocalScope()
                    val priceModifier = Modifier_jvmKt.materializeModifier(composer, companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, pricePolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, priceLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != priceKeyHash) {
                        `RowScope$_CC`.m(priceKeyHash, composer, priceKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, priceModifier, setModifier)
                    val price = product.price
                    val headlineSmall = CardKt.getTypography(composer).headlineSmall
                    val bold = FontWeight.Bold
                    // The price uses headlineSmall made bold, with no other change to the style.
                    TextKt.Text__4IGK_g(price, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        TextStyle.`copy_p1EtxEg$default`(headlineSmall, 0L, 0L, bold, null, 0L, null, 0L, null, 16777211),
                        composer, 0, 0, 65534)
                    val originalPrice = product.originalPrice
                    if (originalPrice == null) {
                        composer.startReplaceGroup(1382303589)
                    } else {
                        composer.startReplaceGroup(1382303590)
                        // The label is prepended to the raw originalPrice; with originalPrice 99
                        // the text is the label, a space, then 99, drawn struck through in
                        // onSurfaceVariant.
                        val originalPriceText = "原价 " + originalPrice
                        val strikeStyle = TextStyle.`copy_p1EtxEg$default`(CardKt.getTypography(composer).labelSmall, 0L,
                            0L, null, null, 0L, TextDecoration.LineThrough, 0L, null, 16773119)
                        TextKt.Text__4IGK_g(originalPriceText, null, CardKt.getColorScheme(composer).onSurfaceVariant, 0L, null, null,
                            0L, null, 0L, 0, false, 0, 0, strikeStyle, composer, 0, 0, 65530)
                    }
                    // Closes the original-price group, then the price column, then the row, in
                    // that order.
                    composer.end(false)
                    composer.end(true)
                    composer.end(true)

                    val boxScope = BoxScopeInstance
                    // The badge sits at the bottom end of the box, over the row. The current plan
                    // always gets one; otherwise only an unverified product does, and a verified
                    // product that is not current gets an empty group.
                    if (isCurrentPlan) {
                        composer.startReplaceGroup(387612403)
                        val badgeOffset = OffsetKt.padding_3ABfNKs(boxScope.align(companion, bottomEnd), spacing)
                        val primary = CardKt.getColorScheme(composer).primary
                        val primaryColor = Color(primary)
                        // The gradient runs from primary to a copy of primary made with 0.8f.
                        val fadedPrimary = Color.`copy_wmQWz5c$default`(0.8f, CardKt.getColorScheme(composer).primary)
                        val gradientColors = listOf(primaryColor, Color(fadedPrimary))
                        // Badge background uses rounded corners of 6, with padding of 10
                        // horizontally and 5 vertically inside it.
                        val badgeSource = OffsetKt.padding_VpY3zN4(ImageKt.`background$default`(badgeOffset,
                            LinearGradient(gradientColors, 0L, 9187343241974906880L),
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(6f), 4), 10f, 5f)
                        val badgePolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
                        val badgeKeyHash = composer.compoundKeyHash
                        val badgeLocals = composer.currentCompositionLocalScope()
                        val badgeModifier = Modifier_jvmKt.materializeModifier(composer, badgeSource)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        AnchoredGroupPath.set_impl(composer, badgePolicy, setMeasurePolicy)
                        AnchoredGroupPath.set_impl(composer, badgeLocals, setLocals)
                        if (composer.inserting || composer.rememberedValue() != badgeKeyHash) {
                            `RowScope$_CC`.m(badgeKeyHash, composer, badgeKeyHash, setCompositeKeyHash)
                        }
                        AnchoredGroupPath.set_impl(composer, badgeModifier, setModifier)
                        val labelSmall = CardKt.getTypography(composer).labelSmall
                        // White bold label on the gradient badge.
                        TextKt.Text__4IGK_g("当前套餐", null, Color.White, 0L, bold, null, 0L,
                            null, 0L, 0, false, 0, 0, labelSmall, composer, 196998, 0, 65498)
                        // Closes the badge box, then its replace group.
                        composer.end(true)
                        composer.end(false)
                    } else {
                        if (!product.isVerified) {
                            composer.startReplaceGroup(388708439)
                            val badgeOffset = OffsetKt.padding_3ABfNKs(boxScope.align(companion, bottomEnd), spacing)
                            val gray = Color.Gray
                            // The grey badge uses a copy of gray made with 0.1f as background,
                            // corners of 3, and padding of 6 horizontally and 2 vertically.
                            val badgeSource = OffsetKt.padding_VpY3zN4(ImageKt.background_bw27NRU(badgeOffset,
                                Color.`copy_wmQWz5c$default`(0.1f, gray),
                                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(3f)), 6f, tightSpacing)
                            val badgePolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false)
                            val badgeKeyHash = composer.compoundKeyHash
                            val badgeLocals = composer.currentCompositionLocalScope()
                            val badgeModifier = Modifier_jvmKt.materializeModifier(composer, badgeSource)
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(constructor)
                            } else {
                                composer.useNode()
                            }
                            AnchoredGroupPath.set_impl(composer, badgePolicy, setMeasurePolicy)
                            AnchoredGroupPath.set_impl(composer, badgeLocals, setLocals)
                            if (composer.inserting || composer.rememberedValue() != badgeKeyHash) {
                                `RowScope$_CC`.m(badgeKeyHash, composer, badgeKeyHash, setCompositeKeyHash)
                            }
                            AnchoredGroupPath.set_impl(composer, badgeModifier, setModifier)
                            // The text is drawn in gray on labelSmall, with only the font size
                            // changed.
                            TextKt.Text__4IGK_g("待验证", null, gray, 0L, null, null, 0L, null, 0L, 0,
                                false, 0, 0,
                                TextStyle.`copy_p1EtxEg$default`(CardKt.getTypography(composer).labelSmall, 0L,
                                    BundleCompat.getSp(10), null, null, 0L, null, 0L, null, 16777213), composer, 390, 0,
                                65530)
                            composer.end(true)
                        } else {
                            // Verified products get an empty group so the end(false) below stays
                            // balanced.
                            composer.startReplaceGroup(353128623)
                        }
                        composer.end(false)
                    }
                    // Closes the outer box opened at the start of this branch.
                    composer.end(true)
                }
                return unit
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val onClick = captured as () -> Unit
                // Composable body emitting an icon button wired to the captured click handler.
                val composer = o1 as ComposerImpl
                if (((o2 as Int) and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The button appears only on API level 24 and up; below that an empty group
                    // with a different key keeps the group structure balanced.
                    if (Build.VERSION.SDK_INT >= 24) {
                        composer.startReplaceGroup(1006874724)
                        CardKt.IconButton(onClick, null, false, null, VideoPlayerActivityKt.`lambda$2110392445`, composer, 196608, 30)
                    } else {
                        composer.startReplaceGroup(1002370269)
                    }
                    composer.end(false)
                }
                return unit
            }
            7 -> {
                (captured as `MatcherMatchResult$groups$1$$ExternalSyntheticLambda0`).invoke(o as Throwable)
                return unit
            }
            else -> {
                val mutex = captured as MutexImpl
                // Resets the stored owner to null through the atomic field updater before
                // unlocking with null as the owner; both steps run in this order.
                MutexImpl.`owner$volatile$FU`.set(mutex, null)
                mutex.unlock(null)
                return unit
            }
        }
    }
}
