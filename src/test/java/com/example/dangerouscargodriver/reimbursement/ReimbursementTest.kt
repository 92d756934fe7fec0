/*
 * Tests the reimbursement form settings flows against the shared TestServer, whose stored types
 * the tests read back through types(). Before each test, logIn gets a real token over HTTP: it
 * requests a code, reads that code back from the server and posts it with the phone number.
 * Activities are opened either directly with an optional type_id or from the home entry and list.
 * rows() forces a 1080×1600 layout so RecyclerView holders exist. The tests cover creating a type
 * with fields and an approval process, loading an existing type, deletion, preview contents and
 * the order of save checks.
 */
package com.example.dangerouscargodriver.reimbursement

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.TestServer
import com.example.dangerouscargodriver.bean.ApprovalTypeDetailModel
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.param.RemoteAPI
import com.example.dangerouscargodriver.ui.MainActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.dangerouscargodriver.ui.activity.reimbursement.ReimbursementFromListActivity
import com.example.dangerouscargodriver.ui.activity.reimbursement.ReimbursementFromPreviewActivity
import com.example.dangerouscargodriver.ui.activity.reimbursement.ReimbursementFromSettingActivity
import com.example.dangerouscargodriver.ui.activity.reimbursement.ReimbursementProcessManagementActivity
import com.example.dangerouscargodriver.ui.activity.reimbursement.adapter.ReimbursementFromSettingAdapter
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReimbursementTest {
    private val server = TestServer.server

    /** 通过服务端登录 13800138000(公司 101) */
    @Before
    fun logIn() {
        val http = OkHttpClient()
        fun post(path: String, body: RequestBody) =
            http.newCall(Request.Builder().url(RemoteAPI.BASE_URL + path).post(body).build()).execute().body!!.string()
        post("login/sendCode", """{"phone":"13800138000"}""".toRequestBody("application/json".toMediaType()))
        val login = post("login/login", FormBody.Builder().add("phone", "13800138000")
            .add("dx_code", server.lastCode("13800138000")!!).build())
        // The token is read from data.token in the login JSON and stored in AuthController before
        // any activity is built.
        AuthController.Instance().setToken(JSONObject(login).getJSONObject("data").getString("token"))
    }

    private fun open(typeId: Int? = null): ReimbursementFromSettingActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ReimbursementFromSettingActivity::class.java)
        // Without an id the extra is absent and the screen opens for a new type.
        typeId?.let { intent.putExtra("type_id", it) }
        return Robolectric.buildActivity(ReimbursementFromSettingActivity::class.java, intent).setup().get()
    }

    /** 首页入口 报销设置 打开的列表 */
    private fun home(): ActivityController<ReimbursementFromListActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val ll = main.vb.llEntries
        (0 until ll.childCount).map { ll.getChildAt(it) as Button }.first { it.text == "报销设置" }.performClick()
        // Robolectric records started activities but does not launch them, so the list is built
        // from the recorded intent.
        return Robolectric.buildActivity(ReimbursementFromListActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun rows(a: Activity): RecyclerView = a.findViewById<RecyclerView>(R.id.rv_list).apply {
        // An exact measure and layout make the RecyclerView bind its visible rows, which
        // findViewHolderForAdapterPosition needs. Each call lays out again, so newly added rows
        // appear.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1600)
    }

    private fun row(a: Activity, i: Int) = rows(a).findViewHolderForAdapterPosition(i)!!.itemView
    private fun adapter(a: Activity) = rows(a).adapter as ReimbursementFromSettingAdapter
    private fun names(a: Activity) = adapter(a).data.map { it.name }
    /**
     * The casts are unchecked: the db entry must be a map whose "types" value is a list of maps.
     */
    private fun types() = server.db["reimbursement"].let { (it as Map<*, *>)["types"] as List<Map<*, *>> }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun newSettingFromMain_fieldsAndProcess_savedInOrder() {
        val list = home().get()
        click(list, R.id.tv_add)
        val a = Robolectric.buildActivity(ReimbursementFromSettingActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_delete).visibility)
        a.findViewById<EditText>(R.id.et_document_name).setText("办公费")
        repeat(3) { click(a, R.id.fl_add) }
        listOf("打印费", "文具", "快递费").forEachIndexed { i, s -> row(a, i).findViewById<EditText>(R.id.et_name).setText(s) }
        // Removing row 1 drops "文具", leaving 打印费 then 快递费 before the drag.
        row(a, 1).findViewById<View>(R.id.iv_remove).performClick()
        // 拖动:第一行与第二行互换
        adapter(a).draggableModule.onItemDragMoving(rows(a).findViewHolderForAdapterPosition(0)!!, rows(a).findViewHolderForAdapterPosition(1)!!)
        assertEquals(listOf("快递费", "打印费"), names(a))

        click(a, R.id.ll_set)
        val toProcess = shadowOf(a).nextStartedActivity
        // A new type sends type_id 0 to the process screen.
        assertEquals(0, toProcess.getIntExtra("type_id", -1))
        val p = Robolectric.buildActivity(ReimbursementProcessManagementActivity::class.java, toProcess).setup().get()
        TestServer.waitUntil { p.mViewModel.staffLiveData.value != null }
        // Three approval levels are added by picking list items 1, 0 and 2 in turn from each alert
        // dialog. The third level is then removed, leaving two.
        for (pick in listOf(1, 0, 2)) {
            click(p, R.id.tv_add)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick)
        }
        p.findViewById<ViewGroup>(R.id.ll_levels).getChildAt(2).findViewById<View>(R.id.tv_remove).performClick()
        click(p, R.id.tv_confirm)
        // The process screen finishes with result code 20001. That code and its data are passed on
        // unchanged to the setting screen.
        assertEquals(20001, shadowOf(p).resultCode)
        shadowOf(a).receiveResult(toProcess, 20001, shadowOf(p).resultIntent)

        click(a, R.id.tv_save)
        // Save completes asynchronously, so the test waits for the success toast and then expects
        // the screen to be finishing.
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "报销设置添加成功" }
        assertTrue(a.isFinishing)
        // The new type is the last entry in the server store. Its field order follows the drag,
        // and its levels follow the pick order without the removed level.
        val saved = types().last()
        assertEquals("办公费", saved["name"])
        assertEquals(listOf("快递费", "打印费"), (saved["cost_field"] as List<Map<*, *>>).map { it["name"] })
        val levels = ((saved["process"] as Map<*, *>)["approval_level"] as List<Map<*, *>>).map { it["name"] }
        assertEquals(listOf("赵敏", "张伟"), levels)
    }

    @Test
    fun systemType_loadsWithoutDelete() {
        val system = open(1)
        // Waiting for three field names shows that the server's response for type 1 has been
        // bound.
        TestServer.waitUntil { names(system).size == 3 }
        assertEquals("差旅费", text(system, R.id.et_document_name))
        assertEquals(listOf("交通费", "住宿费", "餐补"), names(system))
        // This type shows no delete button, just like a new one.
        assertEquals(View.GONE, system.findViewById<View>(R.id.tv_delete).visibility)
    }

    @Test
    fun list_rowOpensSetting_deletedRowGoneOnReturn() {
        val lc = home()
        val list = lc.get()
        fun listed() = (rows(list).adapter as BaseQuickAdapter<*, *>).data.map { (it as ApprovalTypeDetailModel).name }
        // The expected names are the server's types for co_id 101, in store order. The list must
        // show exactly these.
        val served = types().filter { (it["co_id"] as Number).toInt() == 101 }.map { it["name"] }
        TestServer.waitUntil { listed() == served }
        row(list, listed().indexOf("招待费")).performClick()
        val toSetting = shadowOf(list).nextStartedActivity
        // The row is found by its name, so its position does not matter. It opens the setting
        // screen with type_id 2.
        assertEquals(2, toSetting.getIntExtra("type_id", 0))

        val custom = Robolectric.buildActivity(ReimbursementFromSettingActivity::class.java, toSetting).setup().get()
        TestServer.waitUntil { names(custom).isNotEmpty() }
        assertEquals(View.VISIBLE, custom.findViewById<View>(R.id.tv_delete).visibility)
        click(custom, R.id.tv_delete)
        // Delete asks for confirmation in a popup window, and tv_right is the button clicked to
        // confirm.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_right).performClick()
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" }
        assertTrue(custom.isFinishing)
        assertNull(types().find { (it["type_id"] as Number).toInt() == 2 })
        // The list is expected to reload on resume, so it must now lack the deleted type.
        lc.pause().resume()
        TestServer.waitUntil { listed() == served - "招待费" }
    }

    @Test
    fun preview_receivesCurrentNameFieldsAndProcess() {
        val a = open(1)
        TestServer.waitUntil { names(a).size == 3 }
        a.findViewById<EditText>(R.id.et_document_name).setText("出差费")
        // Removing row 0 drops the first field, so the preview lists the remaining two, numbered
        // again from 1.
        row(a, 0).findViewById<View>(R.id.iv_remove).performClick()
        click(a, R.id.tv_preview)
        val intent = shadowOf(a).nextStartedActivity
        // The preview receives the whole model as a serializable extra, including the class_id of
        // the loaded type.
        assertEquals(209, (intent.getSerializableExtra("voucherModelArray") as ApprovalTypeDetailModel).class_id)
        val preview = Robolectric.buildActivity(ReimbursementFromPreviewActivity::class.java, intent).setup().get()
        assertEquals("出差费", text(preview, R.id.tv_name))
        assertEquals("1. 住宿费\n2. 餐补", text(preview, R.id.tv_fields))
        assertEquals("第1级:张伟\n第2级:赵敏", text(preview, R.id.tv_levels))
    }

    @Test
    fun save_checksInOrder() {
        val a = open()
        val et = a.findViewById<EditText>(R.id.et_document_name)
        fun save(name: String, toast: String) {
            et.setText(name)
            click(a, R.id.tv_save)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // Each call sets the name and expects the next check's message. The order is: empty, not
        // Chinese, over ten characters (eleven here), no field, no approval level.
        save("", "请输入报销单名称")
        save("office", "报销单名称输入错误")
        save("一二三四五六七八九十十一", "报销单限制输入1-10中文字符")
        save("办公费", "请添至少加一个类目")
        click(a, R.id.fl_add)
        save("办公费", "审批层级不能为空")
        // No save succeeded, so the screen is still open.
        assertTrue(!a.isFinishing)
    }
}
