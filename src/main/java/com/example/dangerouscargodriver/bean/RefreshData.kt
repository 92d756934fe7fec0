/*
 * Result of one page load: a loadType code taken from the five constants below, plus an untyped
 * payload.
 */
package com.example.dangerouscargodriver.bean

/** 分页列表的一次结果:刷新/加载更多的成败,没有更多 */
class RefreshData(val loadType: Int, val data: Any? = null) {
    companion object {
        const val SUCCESS = 1
        const val FAIL = 2
        const val LOADSUCCESS = 3
        const val LOADFAIL = 4
        const val NODATA = 5
    }
}
