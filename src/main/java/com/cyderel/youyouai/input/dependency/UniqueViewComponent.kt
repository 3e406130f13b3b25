package com.cyderel.youyouai.input.dependency

import android.view.View
import org.mechdancer.dependency.Dependent
import org.mechdancer.dependency.UniqueComponent
import org.mechdancer.dependency.manager.ManagedHandler
import org.mechdancer.dependency.manager.managedHandler

/** A component of the input view that owns a view of its own. */
abstract class UniqueViewComponent<T : UniqueViewComponent<T, V>, V : View> :
    UniqueComponent<T>(), Dependent, ManagedHandler by managedHandler() {
    abstract val view: V
}
