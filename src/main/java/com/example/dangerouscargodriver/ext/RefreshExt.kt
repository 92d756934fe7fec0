/*
 * Two overloads set up a SmartRefreshLayout with a classic header. The one without onLoadMore
 * turns load-more off. The other adds a footer and enables it. Both return the layout for
 * chaining.
 */
package com.example.dangerouscargodriver.ext

import android.content.Context
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** 下拉刷新(不加载更多) */
fun SmartRefreshLayout.init(context: Context, onRefresh: () -> Unit): SmartRefreshLayout = apply {
    setRefreshHeader(ClassicsHeader(context))
    setEnableLoadMore(false)
    setOnRefreshListener { onRefresh() }
}

/** 下拉刷新与上拉加载更多 */
fun SmartRefreshLayout.init(context: Context, onRefresh: () -> Unit, onLoadMore: () -> Unit): SmartRefreshLayout = apply {
    setRefreshHeader(ClassicsHeader(context))
    setRefreshFooter(ClassicsFooter(context))
    setEnableLoadMore(true)
    setOnRefreshListener { onRefresh() }
    setOnLoadMoreListener { onLoadMore() }
}
