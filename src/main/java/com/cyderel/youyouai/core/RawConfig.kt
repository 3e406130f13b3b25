package com.cyderel.youyouai.core

/**
 * One node of an engine configuration tree: an option's [name], its [value] as text, the
 * [comment] that describes it and its child options.
 */
class RawConfig(
    val name: String,
    var value: String,
    val comment: String = "",
    var subItems: Array<RawConfig>? = null,
) {

    /** The direct child named [name], if any. */
    fun findByName(name: String): RawConfig? = subItems?.firstOrNull { it.name == name }

    /** The first node named [name] at any depth below this one, searched depth-first. */
    fun findDeepByName(name: String): RawConfig? {
        subItems?.forEach { child ->
            if (child.name == name) return child
            child.findDeepByName(name)?.let { return it }
        }
        return null
    }
}
