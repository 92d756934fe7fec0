/*
 * Loads a paged approval table and per-type totals, each with its own date range held in fields
 * the screen sets first. The page field holds the last page loaded and moves only on success.
 * Results are wrapped in RefreshData states that tell the screen whether it refreshed, appended,
 * reached the end or failed.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.ApprovalDataModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.TotalModel
import com.example.dangerouscargodriver.ext.request

/** 审批数据:分页的员工报销表,饼图的各类型总计(各有日期区间) */
class ApprovalDataViewModel : BaseViewModel() {
    var start_date: String? = null
    var end_date: String? = null
    var start_date_pie: String? = null
    var end_date_pie: String? = null
    private var page = 1

    val approvalDataListLiveData = MutableLiveData<RefreshData>()
    val approvalTypeTotalLiveData = MutableLiveData<TotalModel>()

    /** 刷新取第一页,否则取下一页;下一页为空时为没有更多 */
    fun approvalDataList(keyword: String, isRefresh: Boolean = false) {
        // Example: after page 3 has loaded, loading more asks for page 4. A refresh asks for page
        // 1, and page drops back to 1 on success.
        val requestPage = if (isRefresh) 1 else page + 1
        val body = mapOf("keyword" to keyword, "start_date" to start_date, "end_date" to end_date, "page" to requestPage, "limit" to PAGE_SIZE)
        request({ mApi.approvalDataList(getJsonRequestBody(body)) }, {
            // page is set only on success, so a failed load-more retries the same page next time.
            page = requestPage
            approvalDataListLiveData.value = when {
                isRefresh -> RefreshData(RefreshData.SUCCESS, it.data)
                // An empty next page gives NODATA. A refresh gives SUCCESS even when its list is
                // empty.
                it.data?.list.isNullOrEmpty() -> RefreshData(RefreshData.NODATA)
                else -> RefreshData(RefreshData.LOADSUCCESS, it.data)
            }
        }, {
            // The failure state depends on the request kind: FAIL for a refresh, LOADFAIL for
            // loading more.
            approvalDataListLiveData.value = RefreshData(if (isRefresh) RefreshData.FAIL else RefreshData.LOADFAIL)
        })
    }

    fun approvalTypeTotal() {
        val body = mapOf("start_date" to start_date_pie, "end_date" to end_date_pie)
        request({ mApi.approvalTypeTotal(getJsonRequestBody(body)) }, { approvalTypeTotalLiveData.value = it.data })
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
