/*
 * Sets the search adapter's status to 1 without adding or removing items itself.
 */
package com.example.dangerouscargodriver.ui.activity.union

import com.angcyo.dsladapter.DslAdapter

object SearchEmptyRenderer : (DslAdapter) -> Unit {
    override fun invoke(render: DslAdapter) {
        render.setAdapterStatus(1)
    }

}
