// Stand-in for splitties views-dsl (com.louiscad.splitties:splitties-views-dsl), which the
// registry doesn't serve at any version; only the members this app calls.
package splitties.views.dsl.core

import android.content.Context
import android.view.View

/** A piece of UI made in code: its context and its root view. */
interface Ui {
    val ctx: Context
    val root: View
}
