/*
 * Wraps the service, theme and themed context in unique components so the dependency manager can
 * hand them out. The delegate factories let a component write "by manager.theme()" and get the
 * wrapped value directly, resolving the wrapper through must.
 */
package com.cyderel.youyouai.input.dependency

import android.content.Context
import android.view.ContextThemeWrapper
import com.cyderel.youyouai.data.theme.Theme
import com.cyderel.youyouai.input.FcitxInputMethodService
import kotlin.properties.ReadOnlyProperty
import org.mechdancer.dependency.UniqueComponent
import org.mechdancer.dependency.manager.DependencyManager
import org.mechdancer.dependency.manager.must

/** The input method service in the input view's scope. */
class ServiceComponent(val service: FcitxInputMethodService) : UniqueComponent<ServiceComponent>()

/** The keyboard's theme in the input view's scope. */
class ThemeComponent(val theme: Theme) : UniqueComponent<ThemeComponent>()

/** The input view's themed context in its scope. */
class ContextComponent(val context: ContextThemeWrapper) : UniqueComponent<ContextComponent>()

fun DependencyManager.inputMethodService(): ReadOnlyProperty<Any?, FcitxInputMethodService> {
    val component = must<ServiceComponent>()
    /**
     * Unwrapping happens inside the lambda, so it runs at each read of the property and not when
     * the delegate is built.
     */
    return ReadOnlyProperty { thisRef, property -> component.getValue(thisRef, property).service }
}

fun DependencyManager.theme(): ReadOnlyProperty<Any?, Theme> {
    val component = must<ThemeComponent>()
    return ReadOnlyProperty { thisRef, property -> component.getValue(thisRef, property).theme }
}

fun DependencyManager.context(): ReadOnlyProperty<Any?, ContextThemeWrapper> {
    val component = must<ContextComponent>()
    return ReadOnlyProperty { thisRef, property -> component.getValue(thisRef, property).context }
}
