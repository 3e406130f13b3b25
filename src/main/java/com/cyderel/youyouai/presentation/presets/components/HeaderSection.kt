/*
 * Builds the Compose pieces of a preset-selection screen: a layered background, a header that sits
 * below the status bar, two kinds of scene selector, a permission banner and a preset card. None
 * of these composables keeps state of its own. The current scene or preset selection comes in as a
 * parameter, and taps go back out through callbacks, so a highlight only moves when the caller
 * recomposes with the new value. PresetGridCard turns optional color strings from
 * PresetData.metadata into colors through parseColor, and it decodes an optional Base64 image
 * inline. Both selectors mark the chosen item the same way: a dark capsule with white semibold
 * text, while the other items have no fill and tan text.
 */
package com.cyderel.youyouai.presentation.presets.components

import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyderel.youyouai.R
import com.cyderel.youyouai.data.network.PresetData

/**
 * Stacks three layers in one Box, and later children draw above earlier ones. The header image is
 * stretched over the whole area, a gradient covers everything except the bottom 220dp, and a 220dp
 * image is pinned to the bottom edge. FillBounds stretches both images without keeping their
 * aspect ratio, so each always covers its box exactly.
 */
@Composable
fun BackgroundGradient(modifier: Modifier = Modifier) {
    // The gradient's 220dp bottom padding makes it end exactly where the bottom image begins. Its
    // five colors sit at equal steps (0, 0.25, 0.5, 0.75, 1). So the top quarter stays clear,
    // white rises to 0.3 alpha at the middle and 0.7 at three quarters, then fades back to
    // transparent at the seam with the bottom image.
    Box(
        modifier = modifier.fillMaxSize()
    ) {
        // 顶部背景图片
        Image(
            painter = painterResource(id = R.drawable.header_background),
            contentDescription = "背景",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        
        // 中间过渡渐变
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 220.dp) // 为底部图片留出空间
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            Color.Transparent,
                            Color.White.copy(alpha = 0.3f),
                            Color.White.copy(alpha = 0.7f),
                            Color.Transparent
                        )
                    )
                )
        )
        
        // 底部背景图片
        Image(
            painter = painterResource(id = R.drawable.bottom_background),
            contentDescription = "底部背景",
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
                .align(Alignment.BottomCenter),
            contentScale = ContentScale.FillBounds
        )
    }
}

/**
 * Shows the scenes as capsules inside a fixed 300x65dp white pill, followed by a 16dp gap and an
 * indicator bar. A capsule is highlighted when its text equals selectedScene. So a selectedScene
 * that matches no scene highlights nothing, and duplicate names highlight together. Tapping
 * reports that capsule's own string through onSceneSelected.
 */
@Composable
fun BottomNavigationBar(
    scenes: List<String>,
    selectedScene: String,
    onSceneSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // With no scenes nothing is composed at all, not even the spacer or the indicator bar, so the
    // whole block disappears from the caller's layout.
    if (scenes.isEmpty()) return

    // 底部导航栏容器（300x65，圆角60）
    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // The shadow uses the same 60dp rounded shape as the Surface, so it follows the pill's
        // outline rather than a rectangle.
        Surface(
            modifier = Modifier
                .shadow(
                    elevation = 6.dp,
                    shape = RoundedCornerShape(60.dp),
                    ambientColor = Color(0x14000000),
                    spotColor = Color(0x14000000)
                )
                .width(300.dp)
                .height(65.dp),
            shape = RoundedCornerShape(60.dp),
            color = Color.White
        ) {
            // Center arrangement groups the capsules in the middle of the pill. Each capsule is
            // only as wide as its text plus padding.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // Clip comes before clickable in each capsule's modifier chain, so the press
                // ripple stays inside the rounded outline.
                scenes.forEach { scene ->
                    val selected = selectedScene == scene

                    // 选中：胶囊底色；未选中：无底色，灰色文字
                    Surface(
                        modifier = Modifier
                            .padding(horizontal = 2.dp)
                            .wrapContentWidth()
                            .height(36.dp)
                            .clip(RoundedCornerShape(40.dp))
                            .clickable { onSceneSelected(scene) },
                        color = if (selected) Color(0xFF393E46) else Color.Transparent
                    ) {
                        // This horizontal padding gives the selected capsule room around its text,
                        // while the 36dp height comes from the Surface above.
                        Box(
                            modifier = Modifier.padding(horizontal = 8.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Color and weight both follow the selected flag: white semibold on
                            // the dark capsule, tan normal weight otherwise.
                            Text(
                                text = scene,
                                color = if (selected) Color.White else Color(0xFF887650),
                                fontSize = 15.sp,
                                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                            )
                        }
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // 底部Home indicator
        Box(
            modifier = Modifier
                .width(133.dp)
                .height(5.dp)
                .background(Color(0xFF1A1B1D), RoundedCornerShape(100.dp))
        )
    }
}

/**
 * A label-under-icon item whose color comes only from the TextButton content color. Icon and Text
 * set no color of their own, so both take the dark or grey shade chosen by selected.
 */
@Composable
fun NavigationItem(
    painter: Painter,
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.fillMaxHeight(),
        colors = ButtonDefaults.textButtonColors(
            contentColor = if (selected) Color(0xFF1A1B1D) else Color(0xFF818999)
        )
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // With a null contentDescription, the label text below is the item's only accessible
            // name.
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Text(
                text = label,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Reserves a header as tall as the status bar plus 72dp and lays out a title image and a white
 * pill button in one row below the status bar. Example: with a 24dp status bar the Box is 96dp
 * tall and the Column gets 24dp top padding, leaving 72dp for the row.
 */
@Composable
fun HeaderSection(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The context is read here during composition, because the button's onClick lambda runs later,
    // outside composition, where LocalContext can't be read.
    val context = LocalContext.current

    // Read from the window insets on each composition, so the header height follows the current
    // status bar size.
    val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

    // 状态栏高度 + 72dp 的头部容器
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(statusBarTop + 72.dp)
    ) {
        // Top padding equal to the inset keeps the row clear of the status bar, even though the
        // Box itself starts at the top of the screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterStart)
                .padding(start = 16.dp, top = statusBarTop, end = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header 行：标题与按钮
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Fit keeps the title image's aspect ratio inside its 120x40dp slot.
                Image(
                    painter = painterResource(id = R.drawable.preset_title),
                    contentDescription = "preset_title",
                    modifier = Modifier
                        .width(120.dp)
                        .height(40.dp),
                    contentScale = ContentScale.Fit
                )

                // 全部功能
                Button(
                    onClick = {
                        Toast.makeText(context, "小游戏", Toast.LENGTH_SHORT).show()
                    },
                    modifier = Modifier
                        .defaultMinSize(minWidth = 80.dp, minHeight = 32.dp)
                        .wrapContentWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = Color(0xFF666666)
                    ),
                    elevation = ButtonDefaults.buttonElevation(
                        defaultElevation = 0.dp,
                        pressedElevation = 2.dp
                    ),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp)
                ) {
                    // The button's only content is this 6dp spacer, so it shows as a blank pill at
                    // least 80x32dp in size.
                    Spacer(modifier = Modifier.width(6.dp))
                }
            }
        }
    }
}

/**
 * A horizontally scrolling scene selector that always puts a "全部" chip first. Example: scenes
 * ["A", "B"] become ["全部", "A", "B"], and a selectedScene of "全部" highlights the first chip. If
 * scenes already contains "全部", it appears twice and both copies highlight together.
 */
@Composable
fun SceneFilterChips(
    scenes: List<String>,
    selectedScene: String,
    onSceneSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // 添加"全部"选项到场景列表
    val allScenes = listOf("全部") + scenes

    // LazyRow composes only the chips in view, so a long scene list scrolls instead of being
    // squeezed.
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Items get no key, so each chip is identified by its position in allScenes.
        items(allScenes) { scene ->
            val selected = selectedScene == scene

            Surface(
                modifier = Modifier
                    .clip(RoundedCornerShape(40.dp))
                    .clickable { onSceneSelected(scene) },
                color = if (selected) Color(0xFF393E46) else Color.Transparent,
            ) {
                // The minimum size keeps a one-character scene at least 36x24dp inside the
                // padding, so it stays easy to tap.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                        .defaultMinSize(minWidth = 36.dp, minHeight = 24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = scene,
                        color = if (selected) Color.White else Color(0xFF887650),
                        fontSize = 13.sp,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                    )
                }
            }
        }
    }
}

/**
 * Renders a rounded card with the banner data's icon, title, message and action button. All
 * content and the click action come from PermissionAlertBannerData, and the fixed colors come from
 * PermissionAlertBannerDefaults.
 */
@Composable
fun PermissionAlertBanner(
    data: PermissionAlertBannerData,
    modifier: Modifier = Modifier
) {
    // One shape object drives the shadow, the Surface outline and the border, so all three match.
    val shape = RoundedCornerShape(18.dp)

    // The shadow is applied before the Surface paints its background, so it falls around the card.
    // clip = false stops the shadow modifier from clipping the content itself.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 12.dp,
                shape = shape,
                clip = false,
                ambientColor = PermissionAlertBannerDefaults.shadowColor,
                spotColor = PermissionAlertBannerDefaults.shadowColor
            ),
        shape = shape,
        color = data.containerColor,
        border = BorderStroke(1.dp, PermissionAlertBannerDefaults.borderColor)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Icon(
                imageVector = data.icon,
                contentDescription = null,
                tint = data.iconTint,
                modifier = Modifier.size(24.dp)
            )
            // weight(1f) gives the two texts all the width left after the icon and button, so a
            // long message wraps instead of pushing the button off the card.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(
                    text = data.title,
                    color = PermissionAlertBannerDefaults.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = data.message,
                    color = PermissionAlertBannerDefaults.textSecondary,
                    fontSize = 12.sp
                )
            }
            // onAction is passed straight to the button. The banner doesn't hide or change itself
            // when tapped.
            Button(
                onClick = data.onAction,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = PermissionAlertBannerDefaults.buttonContainer,
                    contentColor = PermissionAlertBannerDefaults.buttonContent
                ),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
            ) {
                Text(text = data.actionText)
            }
        }
    }
}

/**
 * Draws one preset as a 107dp card: a tinted layer behind a bordered main card, a title with an
 * optional "自定义" tag, a one-line description, a status pill and an optional image in the
 * bottom-right corner. Each color comes from an optional metadata string and falls back to a fixed
 * color when that string is absent.
 */
@Composable
fun PresetGridCard(
    data: PresetData,
    selected: Boolean,
    onSelect: (Boolean) -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // 从预设元数据中获取颜色信息
    val metadata = data.metadata
    // borderColor is null only when metadata or presetBorderColor is missing. A malformed string
    // gives gray from parseColor rather than null, so the tint layer becomes gray at 0.3 alpha and
    // the stroke turns gray too.
    val borderColor = metadata?.presetBorderColor?.let {
        parseColor(it)
    }

    // 背景色使用边框色的透明度 0.3
    val backgroundColor = borderColor?.copy(alpha = 0.3f) ?: Color(0x4DE9D5FF)

    // 选中和未选中状态的颜色
    val selectedColor = metadata?.presetSecondaryColor?.let {
        // The selected and unselected fills resolve separately. A missing presetSecondaryColor
        // changes only how the card looks while selected.
        parseColor(it)
    } ?: Color(0xFFD8B4FE)

    val unselectedColor = metadata?.presetPrimaryColor?.let {
        parseColor(it)
    } ?: Color(0xFFF3E8FF)

    // Example: with only presetPrimaryColor in metadata, an unselected card uses that color and a
    // selected card falls back to the default fill.
    val cardColor = if (selected) selectedColor else unselectedColor
    val strokeColor = borderColor ?: Color(0xFFA855F7)

    // The same shape serves the tint layer, the clip, the background and the border. The main
    // card's clickable has no indication, so there is no ripple. It calls onClick first, then
    // onSelect with the selected value the card was drawn with.
    val cardShape = RoundedCornerShape(20.dp)

    // 卡片容器（填满父级宽）
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(4.dp)
    ) {
        // 背景色卡片
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(107.dp)
                .graphicsLayer {
                }
                .background(backgroundColor, cardShape)
        )

        // 主卡片（浮在上层）
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(107.dp)
                .clip(cardShape)
                .background(cardColor, cardShape)
                .border(BorderStroke(1.dp, strokeColor), cardShape)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onClick(); onSelect(selected) }
        ) {
            // This full-size Box lets the image below align to the bottom-end corner, drawn on top
            // of the text column.
            Box(modifier = Modifier.fillMaxSize()) {
                // 左侧信息区域
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    // SpaceBetween on the outer column pushes this title block to the top of the
                    // card and the status pill to the bottom.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // 标题行
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = data.tone,
                                color = Color(0xFF1A1B1D),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold
                            )

                            // "自定义" Tag（未激活的预设显示）
                            if (!data.isActive) {
                                // The tag depends only on data.isActive being false, not on
                                // selection, so a selected preset can show it too.
                                Surface(
                                    shape = RoundedCornerShape(4.dp),
                                    color = Color(0x4D1A1B1D),
                                ) {
                                    Box(
                                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Text(
                                            text = "自定义",
                                            color = Color(0xFF726588),
                                            fontSize = 10.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                    }
                                }
                            }
                        }

                        // 描述（单行、过长省略）
                        Text(
                            text = data.description,
                            color = Color(0x991A1B1D),
                            fontSize = 12.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }

                    // 状态 Tag（选中变化）
                    if (selected) {
                        // The pill switches between a white "已在使用" and a dark "点击使用" based only on
                        // the selected flag. Both are a fixed 64x23dp, so the 14sp text has to fit
                        // that box.
                        Surface(
                            modifier = Modifier
                                .width(64.dp)
                                .height(23.dp),
                            shape = RoundedCornerShape(60.dp),
                            color = Color.White
                        ) {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "已在使用",
                                    color = Color(0xFF2B2B2B),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    } else {
                        Surface(
                            modifier = Modifier
                                .width(64.dp)
                                .height(23.dp),
                            shape = RoundedCornerShape(60.dp),
                            color = Color(0xFF1A1B1D)
                        ) {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "点击使用",
                                    color = Color(0xFFFFFFFF),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    }
                }

                // The image is decoded in two steps each time this block composes: Base64 text to
                // bytes, then bytes to a bitmap. If the string isn't valid Base64, or the bytes
                // aren't a readable image, the image is silently left out.
                data.metadata?.presetImage?.let { imageBase64 ->
                    val context = LocalContext.current
                    val imageBytes = try {
                        Base64.decode(imageBase64, Base64.DEFAULT)
                    } catch (e: IllegalArgumentException) {
                        // Bad Base64 becomes null here, so the chain below composes nothing.
                        null
                    }
                    // BitmapFactory returns null for bytes it can't decode as an image, and the
                    // let below then skips the Image.
                    val bitmap = imageBytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    // Padding comes before size, so the 8dp sits outside the 80x48dp frame at its
                    // start and top and keeps it off the text. Crop fills the frame and trims
                    // whatever overflows.
                    bitmap?.let { bmp ->
                        Image(
                            painter = BitmapPainter(bmp.asImageBitmap()),
                            contentDescription = "预设图片",
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(start = 8.dp, top = 8.dp)
                                .size(80.dp, 48.dp)
                                .clip(RoundedCornerShape(4.dp)),
                            contentScale = ContentScale.Crop
                        )
                    }
                }

            }
        }
    }
}

/**
 * Converts a hex color string with or without a leading "#" into a Compose Color, and returns gray
 * for anything the platform parser rejects. The card relies on this never throwing and never
 * returning null.
 */
fun parseColor(colorString: String): Color {
    return try {
        // Exactly one leading "#" is stripped and then added back. Example: "FF8800" and "#FF8800"
        // both become "#FF8800". "##FF8800" keeps one hash, fails to parse and gives gray.
        Color(android.graphics.Color.parseColor("#${colorString.removePrefix("#")}"))
    } catch (e: Exception) {
        // Every exception from parsing maps to gray, so a bad metadata string shows as a gray card
        // part rather than crashing composition.
        Color.Gray
    }
}
