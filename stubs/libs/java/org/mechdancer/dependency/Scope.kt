// Stand-in for the library org.mechdancer:dependency (its scope and component types), which the
// registry doesn't serve at any version; only the members this app calls.
package org.mechdancer.dependency

/** Anything that can be put into a [DynamicScope]. */
interface Component

/** A component of which a scope holds at most one per class. */
interface IUniqueComponent : Component

/** Base of the unique components: equal to any other instance of its own class. */
abstract class UniqueComponent<T : UniqueComponent<T>> : IUniqueComponent {
    override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass
    override fun hashCode(): Int = javaClass.hashCode()
}

/** A component that wants to see the other components of its scope. */
interface Dependent : Component {
    /** Called with each other component of the scope; true when it was taken. */
    fun handle(dependency: Component): Boolean
}

/**
 * A set of components that know each other: each one added is shown to the dependents already
 * there, and each dependent added sees the components already there.
 */
class DynamicScope {
    private val components = mutableSetOf<Component>()

    operator fun plusAssign(component: Component) {
        if (!components.add(component)) return
        components.forEach { other ->
            if (other === component) return@forEach
            (other as? Dependent)?.handle(component)
            (component as? Dependent)?.handle(other)
        }
    }

    operator fun contains(component: Component): Boolean = component in components
}
