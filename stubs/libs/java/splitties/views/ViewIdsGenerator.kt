// Stand-in for splitties views (com.louiscad.splitties:splitties-views), which the registry
// doesn't serve at any version; only the members this app calls.
package splitties.views

import android.view.View

/** The view's id, after giving it a new one if it had none. */
val View.existingOrNewId: Int
    get() {
        if (id == View.NO_ID) id = View.generateViewId()
        return id
    }
