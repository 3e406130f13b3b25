/*
 * Renders an onboarding flow that guides the user to enable an input method and then select it as
 * the default keyboard. OnboardingScreen keeps a saved step index and a saved completion flag,
 * updates them from the isImeEnabled and isDefaultIme inputs through two effects, and shows
 * SetupImePage or SwitchImePage above a background image in a scrolling column. Both pages build
 * on OnboardingHeader, OnboardingIllustration and OnboardingActionButton. The illustration
 * measures its card and feeds that size back to a backdrop drawn behind it. Every user action
 * leaves this screen through the callbacks passed in, so the caller opens settings or the picker
 * and reports the new flags back.
 */
package com.cyderel.youyouai.presentation.onboarding

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import com.cyderel.youyouai.R

/**
 * Picks the page from currentStepIndex into the OnboardingStep values, and lets the system state
 * override that choice. Each time isImeEnabled changes, including on first composition, the first
 * effect moves the index, so a restored index never survives a launch where the flag disagrees.
 * For example, if the input method is already enabled on entry, the index jumps straight to Switch
 * and the Enable page is never shown. Finishing can happen two ways: automatically through the
 * second effect, or directly through the Switch page's buttons.
 */
@Composable
fun OnboardingScreen(
    isImeEnabled: Boolean,
    isDefaultIme: Boolean,
    onOpenSystemSettings: () -> Unit,
    onOpenInputMethodPicker: () -> Unit,
    onFinish: () -> Unit
) {
    // The array order defines the indices: 0 is the first step, and lastIndex bounds every
    // increment below.
    val steps = remember { OnboardingStep.values() }

    // Kept through recreation by rememberSaveable. Only the first effect and the Enable page's
    // next action write it, and the next action clamps it, so it stays a valid index into steps.
    var currentStepIndex by rememberSaveable { mutableIntStateOf(0) }
    // Saved so that onFinish is not fired again after a configuration change while both flags are
    // still true.
    var completed by rememberSaveable { mutableStateOf(false) }

    val currentStep = steps[currentStepIndex]
    val scrollState = rememberScrollState()

    // Go on to the switch step once the input method is enabled, back to the first when disabled
    LaunchedEffect(isImeEnabled) {
        // Disabling the input method at any point sends the user back to index 0, even from the
        // Switch page.
        currentStepIndex = if (isImeEnabled) steps.indexOf(OnboardingStep.Switch) else 0
    }

    // Finish once the input method is enabled and selected as default
    LaunchedEffect(isImeEnabled, isDefaultIme) {
        // The saved completed flag makes onFinish fire at most once. Without it, any
        // restart of this effect while both flags stay true, such as after recreation, would call
        // it again.
        if (isImeEnabled && isDefaultIme && !completed) {
            // Set before onFinish so the guard already holds if the callback triggers
            // recomposition or a restart of this effect.
            completed = true
            onFinish()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // Drawn first, so it sits behind the scrolling column, pinned to the top of the Box.
        PermissionBackground()
        // Status-bar insets are applied as padding inside the scroll, so the top gap scrolls away
        // with the content instead of staying fixed.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(WindowInsets.statusBars.asPaddingValues())
                .padding(top = 32.dp, bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(28.dp))
            when (currentStep) {
                // With Enable at index 0 and Switch at 1, next gives min(0 + 1, 1) = 1; the clamp
                // keeps extra presses at the last index.
                OnboardingStep.Enable -> SetupImePage(
                    isImeEnabled = isImeEnabled,
                    onPrimaryAction = onOpenSystemSettings,
                    onSecondaryAction = {
                        currentStepIndex = (currentStepIndex + 1).coerceAtMost(steps.lastIndex)
                    }
                )
                // The page's switch button calls onOpenInputMethodPicker, and its finish and skip actions
                // call onFinish, the same callback the completion effect uses.
                OnboardingStep.Switch -> SwitchImePage(
                    isImeEnabled = isImeEnabled,
                    isDefaultIme = isDefaultIme,
                    onSwitchKeyboard = onOpenInputMethodPicker,
                    onCompleteSetup = onFinish
                )
            }
        }
    }
}

/**
 * The page's only state input is isImeEnabled: while false it offers the settings action, and once
 * true it shows a ready chip plus a next button that calls onSecondaryAction.
 */
@Composable
fun SetupImePage(
    isImeEnabled: Boolean,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Used both as side padding and as the vertical gap between header, illustration and actions,
    // so the spacing stays even.
    val horizontalPadding = 24.dp
    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding)) {
            OnboardingHeader(
                image = R.drawable.onboarding_setup_full_access_banner,
                description = stringResource(id = R.string.onboarding_enable_ime_subtitle)
            )
        }
        Spacer(modifier = Modifier.height(horizontalPadding))
        OnboardingIllustration(
            drawableRes = R.drawable.onboarding_enable_keyboard,
            contentDescription = stringResource(id = R.string.onboarding_enable_ime_title),
            padding = horizontalPadding
        )
        Spacer(modifier = Modifier.height(horizontalPadding))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Only an enabled input method unlocks the next-step button. Otherwise the primary
            // action is onOpenSystemSettings.
            if (isImeEnabled) {
                StatusChip(text = stringResource(id = R.string.onboarding_enable_ime_ready))
                OnboardingActionButton(
                    text = stringResource(id = R.string.onboarding_next_step),
                    onClick = onSecondaryAction,
                    modifier = Modifier.fillMaxWidth()
                )
            } else {
                OnboardingActionButton(
                    text = stringResource(id = R.string.onboarding_enable_ime_cta),
                    onClick = onPrimaryAction,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // A fixed 228dp width with its own center alignment overrides the column's Start
            // alignment, which makes the disclaimer wrap into a narrow centered block.
            Text(
                text = stringResource(id = R.string.onboarding_security_disclaimer),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .width(228.dp)
                    .align(Alignment.CenterHorizontally)
            )
        }
    }
}

/**
 * Full-width confirmation row. The icon and text share the tertiary color, over a
 * tertiaryContainer fill at 35% alpha clipped to 16dp corners.
 */
@Composable
fun StatusChip(text: String) {
    val shape = RoundedCornerShape(16.dp)
    val tint = MaterialTheme.colorScheme.tertiary
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(color = MaterialTheme.colorScheme.tertiaryContainer.copy(alpha = 0.35f))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = null,
            tint = tint,
            modifier = Modifier.size(20.dp)
        )
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            color = tint
        )
    }
}

/**
 * The main button and the skip link both read isDefaultIme at click time through the caller. Only
 * the main button depends on it: it either opens the keyboard picker or completes setup.
 */
@Composable
fun SwitchImePage(
    isImeEnabled: Boolean,
    isDefaultIme: Boolean,
    onSwitchKeyboard: () -> Unit,
    onCompleteSetup: () -> Unit,
    modifier: Modifier = Modifier
) {
    val horizontalPadding = 24.dp
    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(horizontalPadding),
        horizontalAlignment = Alignment.Start
    ) {
        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding)) {
            OnboardingHeader(
                image = R.drawable.onboarding_switch_keyboard_banner,
                description = stringResource(id = R.string.onboarding_set_default_subtitle)
            )
        }
        OnboardingIllustration(
            drawableRes = R.drawable.onboarding_select_keyboard,
            contentDescription = stringResource(id = R.string.onboarding_set_default_title),
            padding = horizontalPadding
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The label and the click action below branch on the same flag, so the text always
            // matches what the button does.
            val buttonText = if (isDefaultIme) {
                stringResource(id = R.string.onboarding_enter_app)
            } else {
                stringResource(id = R.string.onboarding_switch_cta)
            }
            OnboardingActionButton(
                text = buttonText,
                onClick = {
                    if (isDefaultIme) onCompleteSetup() else onSwitchKeyboard()
                },
                modifier = Modifier.fillMaxWidth()
            )
            // Calls onCompleteSetup whatever the flags are, which lets the user finish without
            // making the keyboard the default. This path does not set OnboardingScreen's completed
            // flag.
            TextButton(
                onClick = onCompleteSetup,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f)),
                contentPadding = PaddingValues(vertical = 0.dp)
            ) {
                Text(text = stringResource(id = R.string.onboarding_skip))
            }
        }
        Text(
            text = stringResource(id = R.string.onboarding_set_default_description),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding)
        )
    }
}

/**
 * Declared on BoxScope so it can align itself to the top center of its parent. FillWidth scales
 * the image to the full width and takes the height from its aspect ratio.
 */
@Composable
fun BoxScope.PermissionBackground() {
    Image(
        painter = painterResource(id = R.drawable.onboarding_permission_header),
        contentDescription = null,
        contentScale = ContentScale.FillWidth,
        modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter)
    )
}

/**
 * Stacks three layers in one Box: a footer image that takes no layout height, a translucent
 * backdrop, and a bordered card holding the illustration. On the first pass cardSize is zero, so
 * the backdrop gets no size. onSizeChanged then stores the card's pixel size, which triggers
 * recomposition, and the backdrop is sized in dp to match. For example, a 1000×600 px card at
 * density 2.5 gives a 400×240 dp backdrop.
 */
@Composable
fun OnboardingIllustration(
    drawableRes: Int,
    contentDescription: String,
    padding: Dp
) {
    val cardShape = RoundedCornerShape(24.dp)
    val borderBrush = Brush.linearGradient(
        colors = listOf(Color(0xFFFF8A8E), Color(0xFFCE5BFF))
    )
    val glowBrush = Brush.linearGradient(
        colors = listOf(Color(0xFFFFF2F5), Color(0xFFEFDFFF))
    )
    val density = LocalDensity.current
    var cardSize by remember { mutableStateOf(IntSize.Zero) }
    // The backdrop takes the measured size of the card once it is known
    val cardModifier = if (cardSize == IntSize.Zero) {
        Modifier
    } else {
        // The conversion needs density because onSizeChanged reports pixels, while Modifier.size
        // takes dp.
        with(density) {
            Modifier.size(width = cardSize.width.toDp(), height = cardSize.height.toDp())
        }
    }
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        Image(
            painter = painterResource(id = R.drawable.onboarding_permission_footer),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            alpha = 0.95f,
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer {
                    // The shift happens at draw time only, so the footer moves 24dp down without
                    // changing any layout.
                    translationY = with(density) { 24.dp.toPx() }
                }
                .layout { measurable, constraints ->
                    // The footer image does not add to the height of the box
                    val placeable = measurable.measure(constraints)
                    // Reporting height 0 while placing the image at 0,0 lets it draw downward past
                    // the Box bounds. Because it is declared first, it paints beneath the card.
                    layout(placeable.width, 0) {
                        placeable.place(0, 0)
                    }
                }
        )
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = padding),
            contentAlignment = Alignment.TopCenter
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged { cardSize = it }
            ) {
                // Declared before the card so it draws underneath. Its own offset makes it peek
                // out at the top-left edge.
                OnboardingCardBackdrop(cardModifier, cardShape, glowBrush)
                // Clipping comes before background and border, so the surface fill and the 2dp
                // gradient border both follow the 24dp rounded shape.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(cardShape)
                        .background(MaterialTheme.colorScheme.surface, RectangleShape)
                        .border(width = 2.dp, brush = borderBrush, shape = cardShape),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(id = drawableRes),
                        contentDescription = contentDescription,
                        contentScale = ContentScale.FillWidth,
                        modifier = Modifier.fillMaxWidth().wrapContentHeight()
                    )
                }
            }
        }
    }
}

/**
 * Applies the caller's size first, then draws in an offscreen layer. The box moves 6dp up and
 * left, casts a soft shadow at 8% black without clipping it, and clips and fills with the gradient
 * in the given shape. The Box has no children, so without a size in modifier it measures to zero.
 */
@Composable
fun OnboardingCardBackdrop(
    modifier: Modifier,
    shape: RoundedCornerShape,
    gradient: Brush
) {
    Box(
        modifier = modifier
            .graphicsLayer {
                compositingStrategy = CompositingStrategy.Offscreen
            }
            .offset(x = (-6).dp, y = (-6).dp)
            .shadow(
                elevation = 10.dp,
                shape = shape,
                clip = false,
                ambientColor = Color.Black.copy(alpha = 0.08f),
                spotColor = Color.Black.copy(alpha = 0.08f)
            )
            .clip(shape)
            .background(brush = gradient, shape = shape)
            .alpha(0.18f)
    )
}

/**
 * Banner image with a short caption under it. The negative spacing of -8dp, plus a further -2dp
 * offset on the text, pulls the caption up so it overlaps the bottom of the banner.
 */
@Composable
fun OnboardingHeader(
    @DrawableRes image: Int,
    description: String
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy((-8).dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = image),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp)
        )
        Text(
            text = description,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier
                .width(228.dp)
                .align(Alignment.CenterHorizontally)
                .offset(y = (-2).dp),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Pill-shaped button with black and white colors, used by both pages so their primary actions look
 * the same. The caller's modifier decides the width; both pages pass fillMaxWidth.
 */
@Composable
fun OnboardingActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Black,
            contentColor = Color.White,
            disabledContainerColor = Color.Black.copy(alpha = 0.4f),
            disabledContentColor = Color.White.copy(alpha = 0.6f)
        ),
        contentPadding = ButtonDefaults.ContentPadding
    ) {
        Text(text = text)
    }
}
