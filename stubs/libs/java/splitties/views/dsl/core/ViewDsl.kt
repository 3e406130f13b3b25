// Stand-in for splitties views-dsl (com.louiscad.splitties:splitties-views-dsl), which the
// registry doesn't serve at any version; only the members this app calls.
package splitties.views.dsl.core

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import splitties.views.dsl.core.experimental.ViewFactoryImpl

/** Makes views of a class for a context. */
interface ViewFactory {
    operator fun <V : View> invoke(clazz: Class<out V>, context: Context): V
}

val Context.viewFactory: ViewFactory get() = ViewFactoryImpl.instance

inline fun Context.textView(id: Int = View.NO_ID, initView: TextView.() -> Unit = {}): TextView =
    viewFactory(TextView::class.java, this).apply { this.id = id }.apply(initView)

inline fun View.textView(id: Int = View.NO_ID, initView: TextView.() -> Unit = {}): TextView =
    context.textView(id, initView)

inline fun Context.imageView(id: Int = View.NO_ID, initView: ImageView.() -> Unit = {}): ImageView =
    viewFactory(ImageView::class.java, this).apply { this.id = id }.apply(initView)

inline fun View.imageView(id: Int = View.NO_ID, initView: ImageView.() -> Unit = {}): ImageView =
    context.imageView(id, initView)
