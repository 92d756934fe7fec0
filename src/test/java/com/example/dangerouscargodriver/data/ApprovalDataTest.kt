/*
 * Drives the approval data screens against the stub server as a user of company 101. Before each
 * test it logs in over HTTP and stores the token. The tests then open the data fragment from
 * MainActivity or start the details activity directly. They change list and pie date ranges,
 * search terms and cost types through the real dialogs, and poll with until while the main looper
 * clock advances, until the expected rows, pie centre and legend appear.
 */
package com.example.dangerouscargodriver.data

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.dlc.dlctreeselector.calendar.CalendarDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.TestServer
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.param.RemoteAPI
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.data.ApprovalDataAdapter
import com.example.dangerouscargodriver.ui.activity.data.ApprovalDataDetailsActivity
import com.example.dangerouscargodriver.ui.activity.data.ApprovalDataDetailsAdapter
import com.example.dangerouscargodriver.ui.activity.data.ApprovalDataFragment
import com.example.dangerouscargodriver.ui.activity.data.adapter.ApprovalDataLegendAdapter
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ApprovalDataTest {
    /**
     * Reading TestServer.server starts the stub, if it is not already running, before the login
     * below.
     */
    private val server = TestServer.server

    /** 以 13800138000(公司 101)登录 */
    @Before
    fun logIn() {
        // @Before runs before every test, so each test logs in afresh. The SMS code is read back
        // from the stub with lastCode.
        val phone = "13800138000"
        post("login/sendCode", """{"phone":"$phone"}""", "application/json")
        val res = post("login/login", "phone=$phone&dx_code=${server.lastCode(phone)}", "application/x-www-form-urlencoded")
        AuthController.Instance().setToken((res["data"] as Map<*, *>)["token"] as String)
    }

    /**
     * The call is synchronous on the test thread. A response with no body throws at !!. Gson
     * parses the JSON into a Map, so numbers come back as Double.
     */
    private fun post(path: String, body: String, type: String): Map<*, *> {
        val req = Request.Builder().url(RemoteAPI.BASE_URL + path).post(body.toRequestBody(type.toMediaType())).build()
        return Gson().fromJson(OkHttpClient().newCall(req).execute().body!!.string(), Map::class.java)
    }

    /**
     * ago(0) is today and ago(29) is 29 days earlier, which together span the 30-day default range
     * shown by the screens.
     */
    private fun ago(n: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().apply { add(Calendar.DATE, -n) }.time)

    /** 推进主线程时钟(动画、post、请求回调)直到条件成立 */
    private fun until(cond: () -> Boolean) = TestServer.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); cond() }

    /** 在日历对话框里选 from 天前到 to 天前并确定 */
    private fun pick(fm: FragmentManager, from: Int, to: Int) {
        // The dialog is shown asynchronously, so its view may not exist right after the click.
        until { (fm.findFragmentByTag("CalendarDialog") as CalendarDialog?)?.view != null }
        val v = fm.findFragmentByTag("CalendarDialog")!!.requireView()
        listOf(R.id.dp_start to from, R.id.dp_end to to).forEach { (id, n) ->
            val c = Calendar.getInstance().apply { add(Calendar.DATE, -n) }
            // Calendar.MONTH is zero-based, as updateDate expects, so it is passed through without
            // adjustment.
            v.findViewById<DatePicker>(id).updateDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        }
        v.findViewById<View>(R.id.tv_confirm).performClick()
    }

    private val PieChart.center get() = centerText.toString()
    private fun legend(rv: RecyclerView) = (rv.adapter as ApprovalDataLegendAdapter).data.map { "${it.name} ${it.proportion}" }
    private val ApprovalDataFragment.rows get() = (vb.rvList.adapter as ApprovalDataAdapter).data
    /**
     * Table rows are maps keyed by field name, and each is rendered as "name amount".
     */
    private fun ApprovalDataFragment.names() = rows.map { "${it["staff_name"]} ${it["total_amount"]}" }
    private val ApprovalDataDetailsActivity.rows get() = mApprovalDataDetailsAdapter.data.map { "${it.cost_type} ${it.amount}" }

    private fun openFragment(): Pair<MainActivity, ApprovalDataFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // first throws if no entry button has that text.
        main.vb.llEntries.children.first { (it as Button).text == "审批数据" }.performClick()
        until { (main.supportFragmentManager.findFragmentById(R.id.fl_container) as ApprovalDataFragment?)?.view != null }
        val f = main.supportFragmentManager.findFragmentById(R.id.fl_container) as ApprovalDataFragment
        // 10 is the size of the first page. The pie data loads separately, so both must be present
        // before assertions start.
        until { f.rows.size == 10 && f.vb.pieChart.data != null }
        return main to f
    }

    /**
     * The test waits for an idle layout before triggering, and asserts that autoLoadMore accepted
     * the request.
     */
    private fun loadMore(smr: SmartRefreshLayout) {
        until { smr.state == RefreshState.None }
        assertTrue(smr.autoLoadMore())
    }

    @Test
    fun approvalData_fromMain_tableAndPieThenDetails() {
        val (main, f) = openFragment()
        assertEquals("员工", f.vb.tvTextTitle.text)
        assertEquals("报销总额 报销笔数 油费 路桥费 维修费 餐费 住宿费 其他",
            f.vb.swipeHorizontalView.children.joinToString(" ") { (it as TextView).text })
        assertEquals("${ago(29)} ~ ${ago(0)}", f.vb.tvTime.text.toString())
        assertEquals("张伟 465.00", f.names()[0])
        // The pie centre shows the company total for the default 30-day range.
        assertEquals("报销总计\t¥4323.00", f.vb.pieChart.center)
        assertEquals(6, f.vb.pieChart.data.dataSet.entries.size)
        // The six percentages add up to 100.00.
        assertEquals(listOf("油费 30.30", "路桥费 8.21", "维修费 41.64", "餐费 3.42", "住宿费 13.65", "其他 2.78"), legend(f.vb.rvFlow))

        until { f.vb.rvList.findViewHolderForAdapterPosition(0) != null }
        f.vb.rvList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The click starts the details activity. The intent is read from the shadow instead of
        // being launched.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(listOf("11", "张伟", ago(29), ago(0)), listOf("id", "name", "start_date", "end_date").map { intent.getStringExtra(it) })
        // The details activity is built from the captured intent, so it receives the same id, name
        // and range.
        val d = Robolectric.buildActivity(ApprovalDataDetailsActivity::class.java, intent).setup().get()
        until { d.rows.size == 3 && d.vb.pieChart.data != null }
        assertEquals("张伟报销总览", d.vb.tvName.text)
        // 320 + 85 + 60 = 465, which matches the pie total.
        assertEquals(listOf("油费 320.00", "路桥费 85.00", "餐费 60.00"), d.rows)
        assertEquals("报销总计\t¥465.00", d.vb.pieChart.center)
        // Each share is amount / 465; for example, 320 / 465 ≈ 68.82%.
        assertEquals(listOf("油费 68.82", "路桥费 18.28", "餐费 12.90"), legend(d.vb.rvFlow))
    }

    @Test
    fun approvalData_pagingSearchRangesAndEmpty() {
        val (_, f) = openFragment()
        val fm = f.childFragmentManager
        // The second page adds one row: 10 + 1 = 11.
        loadMore(f.vb.smrList)
        until { f.rows.size == 11 }
        assertEquals("吴刚 75.00", f.names().last())
        loadMore(f.vb.smrList)
        // The no-more-data flag is a private field of SmartRefreshLayout, so it is read by
        // reflection.
        val noMore = SmartRefreshLayout::class.java.getDeclaredField("mFooterNoMoreData").apply { isAccessible = true }
        until { noMore.getBoolean(f.vb.smrList) }
        assertEquals(11, f.rows.size)

        f.vb.etSearch.setText("张")
        // Search is triggered through the IME search action on the input, not by a button.
        f.vb.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        until { f.names() == listOf("张伟 465.00", "张敏 345.00") }

        // 列表区间:行与饼图都重新加载,饼图仍按自己的区间
        val pie = f.vb.pieChart.data
        f.vb.tvTime.performClick()
        pick(fm, 60, 31)
        // !== checks that a new pie data object was created, not just that the values are equal.
        until { f.names() == listOf("张伟 450.00") && f.vb.pieChart.data !== pie }
        assertEquals("${ago(60)} ~ ${ago(31)}", f.vb.tvTime.text.toString())
        // The pie keeps its own 30-day range, so its total stays 4323.00.
        assertEquals("报销总计\t¥4323.00", f.vb.pieChart.center)

        // 饼图区间:只重新加载饼图
        f.vb.tvTimePie.performClick()
        pick(fm, 60, 31)
        // Only the pie reloads for 60 to 31 days ago, giving a total of 950.00 with a single cost
        // type.
        until { f.vb.pieChart.center == "报销总计\t¥950.00" }
        assertEquals(listOf("油费 100.00"), legend(f.vb.rvFlow))
        assertEquals(listOf("张伟 450.00"), f.names())

        // 空结果:空视图,饼图为浅色整环与 ¥0
        f.vb.tvTime.performClick()
        // 1000 to 999 days ago is a range with no records in the stub.
        pick(fm, 1000, 999)
        until { f.vb.llEmpty.llMain.visibility == View.VISIBLE }
        assertTrue(f.rows.isEmpty())
        f.vb.tvTimePie.performClick()
        pick(fm, 1000, 999)
        until { f.vb.pieChart.center == "报销总计\t¥0" }
        // With no data, the pie shows one full entry of value 100 in the light colour, and the
        // legend is empty.
        assertEquals(listOf(ContextCompat.getColor(f.requireContext(), R.color.color_FFFAC3)), f.vb.pieChart.data.dataSet.colors)
        assertEquals(100f, f.vb.pieChart.data.dataSet.entries.single().value)
        assertTrue(legend(f.vb.rvFlow).isEmpty())
    }

    @Test
    fun details_typeFilterAndEachRange() {
        // The intent carries the same extras the fragment sends on a row click, so the details
        // screen can be tested alone.
        val intent = Intent(RuntimeEnvironment.getApplication(), ApprovalDataDetailsActivity::class.java)
            .putExtra("id", "11").putExtra("name", "张伟").putExtra("start_date", ago(29)).putExtra("end_date", ago(0))
        val d = Robolectric.buildActivity(ApprovalDataDetailsActivity::class.java, intent).setup().get()
        // The test also waits for the cost-type dialog object, because tvClass depends on it.
        until { d.rows.size == 3 && d.vb.pieChart.data != null && d.mTypeOfReimbursementDialog != null }

        d.vb.tvClass.performClick()
        until { (d.supportFragmentManager.findFragmentByTag("TypeOfReimbursementDialog") as DialogFragment?)?.view != null }
        val types = d.supportFragmentManager.findFragmentByTag("TypeOfReimbursementDialog")!!.requireView()
        // Picking 油费 filters both the rows and the pie, so both show 320.00.
        types.findViewById<android.widget.LinearLayout>(R.id.ll_types).children.first { (it as TextView).text == "油费" }.performClick()
        until { d.rows == listOf("油费 320.00") && d.vb.pieChart.center == "报销总计\t¥320.00" }
        assertEquals("油费", d.vb.tvClass.text)

        d.vb.tvTime.performClick()
        // Changing the list range reloads only the rows, which show 450.00, while the pie keeps
        // 320.00.
        pick(d.supportFragmentManager, 60, 31)
        until { d.rows == listOf("油费 450.00") }
        assertEquals("报销总计\t¥320.00", d.vb.pieChart.center)

        d.vb.tvTimePie.performClick()
        pick(d.supportFragmentManager, 60, 31)
        // Changing the pie range reloads only the pie, which reaches 450.00, and the rows stay
        // unchanged.
        until { d.vb.pieChart.center == "报销总计\t¥450.00" }
        assertEquals("${ago(60)} ~ ${ago(31)}", d.vb.tvTimePie.text.toString())
        assertEquals(listOf("油费 450.00"), d.rows)

        // 空结果:空视图,不留上次的行
        d.vb.tvTime.performClick()
        pick(d.supportFragmentManager, 1000, 999)
        until { d.vb.llEmpty.llMain.visibility == View.VISIBLE }
        assertTrue(d.rows.isEmpty())
    }
}
