// Stand-in for the library org.mechdancer:dependency (its dependency manager), which the registry
// doesn't serve at any version; only the members this app calls.
package org.mechdancer.dependency.manager

import kotlin.properties.ReadOnlyProperty
import org.mechdancer.dependency.Component
import org.mechdancer.dependency.Dependent

/** Keeps the components a dependent was shown, for its `by manager.must()` properties. */
class DependencyManager {
    @PublishedApi
    internal val components = mutableListOf<Component>()

    fun handle(dependency: Component): Boolean {
        components += dependency
        return true
    }
}

/** A dependent whose [manager] keeps what its scope shows it. */
interface ManagedHandler : Dependent {
    val manager: DependencyManager
}

fun managedHandler(): ManagedHandler = object : ManagedHandler {
    override val manager = DependencyManager()
    override fun handle(dependency: Component): Boolean = manager.handle(dependency)
}

/** The component of type [C] in the scope, looked up when first read; fails when there is none. */
inline fun <reified C : Component> DependencyManager.must(): ReadOnlyProperty<Any?, C> {
    var found: C? = null
    return ReadOnlyProperty { _, property ->
        found ?: (components.firstOrNull { it is C } as C?
            ?: error("no ${C::class.java.simpleName} in the scope for ${property.name}")).also { found = it }
    }
}
