/*
 * Holds a testimonial list and a modifier and, when invoked inside composition, hands both
 * unchanged to UserTestimonialsSection; the stored classId selects a when branch.
 */
package com.cyderel.youyouai.presentation.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.cyderel.youyouai.data.model.UserTestimonial

internal class UserTestimonialsContent(
    private val testimonials: List<UserTestimonial>,
    private val modifier: Modifier,
    private val classId: Int,
) {
    // Both ids render the same section.
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> UserTestimonialsSection(testimonials, modifier)
            else -> UserTestimonialsSection(testimonials, modifier)
        }
    }
}
