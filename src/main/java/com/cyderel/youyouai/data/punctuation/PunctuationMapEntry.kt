/*
 * Holds one punctuation key with its main and alternate mappings.
 */
package com.cyderel.youyouai.data.punctuation

data class PunctuationMapEntry(
  val key: String,
  val mapping: String,
  val altMapping: String
)
