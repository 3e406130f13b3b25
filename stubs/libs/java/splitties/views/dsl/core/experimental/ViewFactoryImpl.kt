// Stand-in for splitties views-dsl (com.louiscad.splitties:splitties-views-dsl), which the
// registry doesn't serve at any version; only the members this app calls.
package splitties.views.dsl.core.experimental

import android.content.Context
import android.view.View
import splitties.views.dsl.core.ViewFactory

/** Makes a view through its (Context) constructor. */
class ViewFactoryImpl : ViewFactory {
    override fun <V : View> invoke(clazz: Class<out V>, context: Context): V =
        clazz.getConstructor(Context::class.java).newInstance(context)

    companion object {
        val instance = ViewFactoryImpl()
    }
}
