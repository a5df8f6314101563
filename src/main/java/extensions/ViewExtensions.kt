package extensions

import android.view.View

/**
 * Makes the view visible.
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Hides the view (GONE), so a recycled row keeps no side of the row before it.
 */
fun View.hide() {
    visibility = View.GONE
}
