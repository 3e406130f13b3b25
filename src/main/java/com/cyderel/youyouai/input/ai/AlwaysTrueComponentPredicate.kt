/*
 * A predicate that returns true for every component, so lookups match by type alone.
 */
package com.cyderel.youyouai.input.ai

import org.mechdancer.dependency.IUniqueComponent

object AlwaysTrueComponentPredicate : (IUniqueComponent) -> Boolean {
    override fun invoke(component: IUniqueComponent): Boolean = true
}
