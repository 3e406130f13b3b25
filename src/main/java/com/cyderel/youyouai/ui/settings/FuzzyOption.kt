/*
 * Pairs an option id with the label that is displayed for it.
 */
package com.cyderel.youyouai.ui.settings

data class FuzzyOption(val id: String, val label: String)
