/*
 * Re-invokes one of two contact avatar composables with the stored name, image URL and size. A
 * variant of 0 selects ContactAvatarVariant, and any other value selects ContactAvatar.
 */
package com.cyderel.youyouai.presentation.contacts

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class ContactAvatarLambda(
    val name: String,
    val imageUrl: String?,
    val size: Float,
    changed: Int,
    val variant: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (variant) {
            0 -> {
                // The changed flags handed on are built by updateChangedFlags from the fixed value
                // 385 on every call, in both branches.
                ContactAvatarVariant(
                    name,
                    imageUrl,
                    size,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(385),
                )
            }
            else -> {
                ContactAvatar(
                    name,
                    imageUrl,
                    size,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(385),
                )
            }
        }
    }
}
