/*
 * Visibility helpers. gone frees the layout space, while invisible keeps it. invisible accepts any
 * number of views, including none.
 */
package com.example.dangerouscargodriver.ext

import android.view.View

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun invisible(vararg views: View) {
    views.forEach { it.visibility = View.INVISIBLE }
}
