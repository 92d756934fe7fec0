package com.example.dangerouscargodriver.goods

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.findItemByTag
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.TestServer
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.goods.GoodsCategoryItem
import com.example.dangerouscargodriver.ui.activity.goods.GoodsDetailsActivity
import com.example.dangerouscargodriver.ui.activity.goods.ListOfGoodsActivity
import com.example.dangerouscargodriver.ui.activity.goods.ListOfGoodsAdapter
import com.example.dangerouscargodriver.ui.activity.resource.cargo.CargoInformationActivity
import com.example.dangerouscargodriver.ui.activity.resource.cargo.CargoInformationCallBackModel
import com.example.dangerouscargodriver.ui.activity.resource.cargo.VehicleTypeItem
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoListAdapter
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoPackingFootItem
import com.example.dangerouscargodriver.ui.activity.resource.item.PackingItem
import com.example.dangerouscargodriver.ui.dialog.CargoNameBottomDialog
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class GoodsTest {
    private val server = TestServer.server

    @Before
    fun setUp() {
        server.db["goods"] = StubServer().db["goods"] // 每个测试从种子数据开始
        val http = OkHttpClient()
        fun post(path: String, body: RequestBody) = http.newCall(
            Request.Builder().url("http://127.0.0.1:${System.getProperty("stub.port")}/$path").post(body).build()
        ).execute().body!!.string()
        post("login/sendCode", """{"phone":"13800138000"}""".toRequestBody("application/json".toMediaType()))
        val reply = post("login/login", FormBody.Builder().add("phone", "13800138000")
            .add("dx_code", server.lastCode("13800138000")!!).build())
        AuthController.Instance().setToken(Regex("\"token\":\"(\\w+)\"").find(reply)!!.groupValues[1])
    }

    private fun <T : Activity> fromMain(entry: String, cls: Class<T>): T {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val entries = main.findViewById<LinearLayout>(R.id.ll_entries)
        (0 until entries.childCount).map { entries.getChildAt(it) as Button }.first { it.text == entry }.performClick()
        return Robolectric.buildActivity(cls, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** 排版后第 pos 项的视图 */
    private fun RecyclerView.at(pos: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, measuredHeight)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun click(view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun popupClick(id: Int) = click(ShadowApplication.getInstance().latestPopupWindow.contentView.findViewById(id))

    private fun dialogOf(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentByTag("CargoNameBottomDialog") as CargoNameBottomDialog

    private fun CargoNameBottomDialog.search(text: String, until: (DslAdapter) -> Boolean): DslAdapter {
        vb!!.etSearch.setText(text)
        val dsl = vb!!.rvDsl.adapter as DslAdapter
        TestServer.waitUntil { until(dsl) }
        return dsl
    }

    private fun ListOfGoodsActivity.search(text: String) {
        vb.etSearch.setText(text)
        vb.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private val ListOfGoodsActivity.goods get() = vb.rvList.adapter as ListOfGoodsAdapter

    private fun openList() = fromMain("货物列表", ListOfGoodsActivity::class.java).also { list ->
        TestServer.waitUntil { list.goods.data.size == 4 && list.mViewModel.sgClassList.value != null }
    }

    private fun serverNames() = (server.db["goods"] as Map<*, *>)["co_goods"].let { it as List<*> }
        .map { (it as Map<*, *>)["goods_name"] }

    @Test
    fun goodsList_searchScreenBatchDeleteAddAndOpenDetails() {
        val list = openList()
        assertEquals("已添加4个货物", list.goods.footerLayout!!.findViewById<TextView>(R.id.tv_text).text.toString())
        list.search("甲")
        TestServer.waitUntil { list.goods.data.map { it.goods_name } == listOf("甲醇") }
        list.search("")
        TestServer.waitUntil { list.goods.data.size == 4 }
        click(list.vb.tvScreen)
        assertTrue(ShadowApplication.getInstance().latestPopupWindow.isShowing)
        popupClick(R.id.tv_confirm)

        click(list.vb.tvDelete)
        assertEquals("取消", list.vb.tvDelete.text.toString())
        assertEquals(View.VISIBLE, list.vb.rvList.at(0).findViewById<View>(R.id.iv_check).visibility)
        click(list.vb.rvList.at(0))
        click(list.vb.rvList.at(1))
        assertEquals("确认删除(2)", list.vb.tvConfirm.text.toString())
        click(list.vb.tvConfirm)
        assertTrue(ShadowApplication.getInstance().latestPopupWindow.contentView
            .findViewById<TextView>(R.id.tv_content).text.contains("2个"))
        popupClick(R.id.tv_right)
        TestServer.waitUntil { list.goods.data.map { it.goods_name } == listOf("油墨", "工业清洗剂") }
        assertEquals("批量删除", list.vb.tvDelete.text.toString())

        click(list.vb.tvConfirm)
        val dialog = dialogOf(list)
        dialog.search("汽油") { it.adapterItems.size == 1 }
        click(dialog.vb!!.rvDsl.at(0))
        TestServer.waitUntil { list.goods.data.any { it.goods_name == "汽油" && it.sg_class_name == "易燃液体" } }

        click(list.vb.rvList.at(0))
        val next = shadowOf(list).nextStartedActivity
        assertEquals(GoodsDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra("id", 0))
    }

    @Test
    fun goodsDetails_showRenameThroughPackingSearchAndDelete() {
        val list = openList()
        click(list.vb.rvList.at(0))
        val details = Robolectric.buildActivity(GoodsDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val name = { details.vb.rvDsl.at(0).findViewById<TextView>(R.id.tv_goods_name) }
        TestServer.waitUntil { name().text.toString() == "甲醇" }
        assertEquals("易燃液体", details.vb.rvDsl.at(0).findViewById<TextView>(R.id.tv_goods_class).text.toString())

        click(name())
        val dialog = dialogOf(details)
        val dsl = dialog.search("桶") { it.adapterItems.size == 3 }
        assertTrue(dsl.adapterItems.all { it is PackingItem })
        dialog.search("甲醇溶液") { it.adapterItems.lastOrNull() is CargoPackingFootItem }
        click(dialog.vb!!.rvDsl.at(0))
        TestServer.waitUntil { name().text.toString() == "甲醇溶液" }
        assertEquals("甲醇溶液", serverNames().first())

        click(details.vb.tvDelete)
        popupClick(R.id.tv_right)
        TestServer.waitUntil { details.isFinishing && list.goods.data.size == 3 }
        assertFalse("甲醇溶液" in serverNames())
    }

    @Test
    fun cargoNameDialog_commonHazardousSearchCustomNameAndHistory() {
        val info = fromMain("货物信息", CargoInformationActivity::class.java)
        val nameView = { info.vb.rvDsl.at(0).findViewById<TextView>(R.id.tv_name) }
        val picked = { info.mCargoInformationCallBackModel?.mHazardousGoodsModel?.goods_name }
        click(nameView())
        var dialog = dialogOf(info)
        val common = dialog.vb!!.rvCargo.adapter as CargoListAdapter
        TestServer.waitUntil { common.data.size == 4 }
        assertEquals("工业清洗剂", common.data[0].goods_name)

        dialog.search("甲") { it.adapterItems.size == 4 }
        val text = dialog.vb!!.rvDsl.at(2).findViewById<TextView>(R.id.tv_name).text as Spanned
        assertEquals("二甲苯", text.toString())
        val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(1, text.getSpanStart(span))
        click(dialog.vb!!.rvDsl.at(2))
        TestServer.waitUntil { picked() == "二甲苯" }
        assertEquals("二甲苯", nameView().text.toString())
        assertEquals(3, info.mCargoInformationCallBackModel!!.mHazardousGoodsModel!!.sg_class_id)

        click(nameView())
        dialog = dialogOf(info)
        val dsl = dialog.search("自配清洗液") { it.adapterItems.size == 2 }
        assertTrue(dsl.adapterItems[1] is CargoPackingFootItem)
        assertEquals("自配清洗液", dialog.vb!!.rvDsl.at(0).findViewById<TextView>(R.id.tv_name).text.toString())
        click(dialog.vb!!.rvDsl.at(0))
        TestServer.waitUntil { picked() == "自配清洗液" }
        assertTrue("自配清洗液" in serverNames())

        click(nameView())
        dialog = dialogOf(info)
        val history = dialog.vb!!.rvHistory.adapter as CargoListAdapter
        assertEquals(listOf("自配清洗液", "二甲苯"), history.data.map { it.goods_name })
        click(dialog.vb!!.ivClearAway)
        assertTrue(history.data.isEmpty() && MMKVUtils.getCargoHistoryList().isNullOrEmpty())
        click(dialog.vb!!.rvCargo.at(0))
        assertEquals("自配清洗液", picked())
    }

    /** 选类别、车型、填重量 */
    private fun CargoInformationActivity.fill(classId: Int?, truckId: Int?, weight: String?) {
        val rv = vb.rvDsl
        val category = dslAdapter.findItemByTag("GoodsCategoryItem") as GoodsCategoryItem
        rv.at(1)
        if (classId != null) click(rv.at(1).findViewById<RecyclerView>(R.id.rv_list)
            .at(category.mCargoCategoryAdapter.data.indexOfFirst { it.class_id == classId }))
        val truck = dslAdapter.findItemByTag("VehicleTypeItem") as VehicleTypeItem
        rv.at(2)
        if (truckId != null) click(rv.at(2).findViewById<RecyclerView>(R.id.rv_list)
            .at(truck.mVehicleTypeAdapter.data.indexOfFirst { it.class_id == truckId }))
        if (weight != null) rv.at(3).findViewById<EditText>(R.id.et_weight).setText(weight)
    }

    @Test
    fun cargoInformation_picksReachEventAndReopenShowsThem() {
        val info = fromMain("货物信息", CargoInformationActivity::class.java)
        TestServer.waitUntil { info.dslAdapter.adapterItems.size == 4 }
        click(info.vb.rvDsl.at(0).findViewById(R.id.tv_name))
        val dialog = dialogOf(info)
        val common = dialog.vb!!.rvCargo.adapter as CargoListAdapter
        TestServer.waitUntil { common.data.isNotEmpty() }
        click(dialog.vb!!.rvCargo.at(common.data.indexOfFirst { it.goods_name == "硫酸" }))
        info.fill(8, 2, "12.5")
        click(info.vb.tvConfirm)
        val model = eventViewModel.cargoInformationCallBackModelEvent.value!!
        assertEquals("硫酸", model.mHazardousGoodsModel!!.goods_name)
        assertEquals(8, model.mSgClass!!.class_id)
        assertEquals(listOf(2), model.mTruckClassList!!.map { it.class_id })
        assertEquals(12.5, model.mWeight!!, 0.0)
        assertTrue(info.isFinishing)

        val parcel = Parcel.obtain().apply { model.writeToParcel(this, 0); setDataPosition(0) }
        val again = Robolectric.buildActivity(CargoInformationActivity::class.java,
            Intent().putExtra("data", CargoInformationCallBackModel.createFromParcel(parcel))).setup().get()
        TestServer.waitUntil { again.dslAdapter.adapterItems.size == 4 }
        val rv = again.vb.rvDsl
        assertEquals("硫酸", rv.at(0).findViewById<TextView>(R.id.tv_name).text.toString())
        rv.at(1)
        assertEquals(listOf(8), (again.dslAdapter.findItemByTag("GoodsCategoryItem") as GoodsCategoryItem)
            .mCargoCategoryAdapter.data.filter { it.clickItem }.map { it.class_id })
        assertEquals(listOf(2), (again.dslAdapter.findItemByTag("VehicleTypeItem") as VehicleTypeItem)
            .mVehicleTypeAdapter.data.filter { it.isChick }.map { it.class_id })
        assertEquals("12.5", rv.at(3).findViewById<EditText>(R.id.et_weight).text.toString())
    }

    @Test
    fun checks_cargoInformationFieldsWeightAndEmptyBatchConfirm() {
        val info = Robolectric.buildActivity(CargoInformationActivity::class.java).setup().get()
        TestServer.waitUntil { info.dslAdapter.adapterItems.size == 4 }
        val confirm = { click(info.vb.tvConfirm); ShadowToast.getTextOfLatestToast() }
        assertEquals("请选择货物名称", confirm())
        info.mCargoInformationCallBackModel!!.mHazardousGoodsModel = HazardousGoodsModel().apply { goods_name = "甲醇" }
        assertEquals("请选择货物类别", confirm())
        info.fill(3, null, null)
        assertEquals("请选择所需车型", confirm())
        info.fill(null, 1, null)
        assertEquals("请输入货物重量", confirm())
        info.fill(null, null, "0")
        assertEquals("货物重量必须>0", confirm())
        assertNull(eventViewModel.cargoInformationCallBackModelEvent.value)
        assertFalse(info.isFinishing)

        val list = Robolectric.buildActivity(ListOfGoodsActivity::class.java).setup().get()
        TestServer.waitUntil { list.goods.data.size == 4 }
        click(list.vb.tvDelete)
        click(list.vb.tvConfirm)
        assertNull(ShadowApplication.getInstance().latestPopupWindow)
    }
}
