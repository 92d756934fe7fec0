/*
 * Tests the goods list, goods details and cargo information screens against the stub server,
 * including the shared cargo name bottom dialog. Before each test the goods table is replaced with
 * a fresh StubServer's seed data and a seeded user logs in. Screens are opened through main screen
 * entry buttons, and list rows are reached with RecyclerView.at, which lays the list out and
 * returns the row view. Clicks idle the main looper. Dialog searches set text and wait until the
 * result adapter meets a condition, because results arrive from the server asynchronously.
 */
package com.example.dangerouscargodriver.goods

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.findItemByTag
import com.example.dangerouscargodriver.*
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.goods.*
import com.example.dangerouscargodriver.ui.activity.resource.cargo.*
import com.example.dangerouscargodriver.ui.activity.resource.item.*
import com.example.dangerouscargodriver.ui.dialog.CargoNameBottomDialog
import okhttp3.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp") // 高屏:货物信息的各项都在屏内
class GoodsTest {
    /**
     * Shared with the app; its db is edited in logIn and read by the list assertions through the
     * app.
     */
    private val server = TestServer.server

    /**
     * Runs before each test: it resets goods data, then performs the send-code and login calls so
     * the app has a valid token.
     */
    @Before
    fun logIn() {
        server.db["goods"] = StubServer().db["goods"] // 每个测试从种子数据开始
        val phone = "13800138000"
        // Unlike the onboarding test there is no port default here, so the stub.port property must
        // be set.
        fun post(path: String, body: RequestBody) = OkHttpClient().newCall(Request.Builder()
            .url("http://127.0.0.1:${System.getProperty("stub.port")}/$path").post(body).build()).execute().body!!.string()
        post("login/sendCode", """{"phone":"$phone"}""".toRequestBody("application/json".toMediaType()))
        val reply = post("login/login", FormBody.Builder().add("phone", phone).add("dx_code", server.lastCode(phone)!!).build())
        // The token is cut from the raw reply by a regex that captures word characters only; find
        // returns null and !! throws if login failed.
        AuthController.Instance().setToken(Regex("\"token\":\"(\\w+)\"").find(reply)!!.groupValues[1])
    }

    /**
     * Clicks the entry button with the given text on a fresh main activity and builds the activity
     * it started from that intent.
     */
    private fun <T : Activity> fromMain(entry: String, cls: Class<T>): T {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val entries = main.findViewById<LinearLayout>(R.id.ll_entries)
        (0 until entries.childCount).map { entries.getChildAt(it) as Button }.first { it.text == entry }.performClick()
        return Robolectric.buildActivity(cls, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** 排版后第 pos 项的视图 */
    private fun RecyclerView.at(pos: Int): View {
        // AT_MOST 8000 lets the list wrap its content, so every row up to that height gets a view
        // holder; layout then uses the measured height.
        measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.AT_MOST))
        layout(0, 0, 1000, measuredHeight)
        // Throws when pos was not laid out, for example while data is still loading.
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Performs the click, then idles the main looper so posted work runs.
     */
    private fun click(view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Returns the most recent popup of the whole application, so after a popup closes it may still
     * return that one; null before any popup.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    /**
     * The dialog is found by its fragment tag; the cast throws if it is not showing.
     */
    private fun dialogOf(a: AppCompatActivity) = a.supportFragmentManager.findFragmentByTag("CargoNameBottomDialog") as CargoNameBottomDialog
    /**
     * The binding is non-null only while the dialog's view exists.
     */
    private val CargoNameBottomDialog.v get() = vb!!
    private fun TextView.str() = text.toString()

    /**
     * Setting the text starts the dialog's search; the adapter is returned once the caller's
     * condition holds.
     */
    private fun CargoNameBottomDialog.search(text: String, until: (DslAdapter) -> Boolean): DslAdapter {
        v.etSearch.setText(text)
        return (v.rvDsl.adapter as DslAdapter).also { TestServer.waitUntil { until(it) } }
    }

    /**
     * The IME search action, not the text change, triggers the list query.
     */
    private fun ListOfGoodsActivity.search(text: String) {
        vb.etSearch.setText(text)
        vb.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private val ListOfGoodsActivity.goods get() = vb.rvList.adapter as ListOfGoodsAdapter
    private fun ListOfGoodsActivity.names() = goods.data.map { it.goods_name }
    private fun View.tv(id: Int) = findViewById<TextView>(id)

    /**
     * The list is ready once all 4 seeded goods and the class list used by the screen popup have
     * loaded.
     */
    private fun openList() = fromMain("货物列表", ListOfGoodsActivity::class.java).also {
        TestServer.waitUntil { it.goods.data.size == 4 && it.mViewModel.sgClassList.value != null }
    }

    @Test
    fun goodsList_searchScreenBatchDeleteAddAndOpenDetails() {
        val list = openList()
        // The footer reports the count of loaded goods.
        assertEquals("已添加4个货物", list.goods.footerLayout!!.tv(R.id.tv_text).str())
        list.search("甲")
        TestServer.waitUntil { list.names() == listOf("甲醇") }
        // An empty search restores the full seeded list.
        list.search("")
        TestServer.waitUntil { list.goods.data.size == 4 }

        // Delete mode shows check boxes; confirming with nothing selected opens no popup.
        click(list.vb.tvDelete)
        click(list.vb.tvConfirm) // 未选中任何货物:不弹窗
        assertNull(popup())
        assertEquals(View.VISIBLE, list.vb.rvList.at(0).findViewById<View>(R.id.iv_check).visibility)
        click(list.vb.rvList.at(0))
        click(list.vb.rvList.at(1))
        // Selecting two rows puts the count in the confirm label, and the popup text repeats it.
        assertEquals("确认删除(2)", list.vb.tvConfirm.str())
        click(list.vb.tvConfirm)
        assertTrue(popup().contentView.tv(R.id.tv_content).text.contains("2个"))
        click(popup().contentView.findViewById(R.id.tv_right))
        // After deletion the list reloads and the delete button returns to its normal label.
        TestServer.waitUntil { list.names() == listOf("油墨", "工业清洗剂") }
        assertEquals("批量删除", list.vb.tvDelete.str())

        // Outside delete mode the same confirm button opens the cargo name dialog, and picking a
        // hazardous result adds that goods with its class.
        click(list.vb.tvConfirm)
        val dialog = dialogOf(list)
        dialog.search("汽油") { it.adapterItems.size == 1 }
        click(dialog.v.rvDsl.at(0))
        TestServer.waitUntil { list.goods.data.any { it.goods_name == "汽油" && it.sg_class_name == "易燃液体" } }

        // Tapping a row starts GoodsDetailsActivity with that goods' id in the id extra.
        click(list.vb.rvList.at(0))
        val next = shadowOf(list).nextStartedActivity
        assertEquals(GoodsDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra("id", 0))

        // 筛选:选中的货物类型在该行重新绑定后仍选中,重置后清除
        click(list.vb.tvScreen)
        // The screen popup holds a DslAdapter whose goods type item owns a nested list of
        // categories.
        val screen = popup().contentView.findViewById<RecyclerView>(R.id.rv_dsl)
        val type = (screen.adapter as DslAdapter).findItemByTag("GoodsTypeItem") as GoodsTypeItem
        click(screen.at(0).findViewById<RecyclerView>(R.id.rv_list).at(1))
        // Rebinding the item must keep the choice, so it is forced before checking that only class
        // 2 is marked.
        type.updateAdapterItem(); ShadowLooper.idleMainLooper()
        assertEquals(listOf(2), type.mCargoCategoryAdapter.data.filter { it.clickItem }.map { it.class_id })
        // Reset clears the clickItem flag on every category.
        click(popup().contentView.findViewById(R.id.tv_reset))
        assertTrue(type.mCargoCategoryAdapter.data.none { it.clickItem })
    }

    @Test
    fun goodsDetails_showRenameThroughDialogAndDelete() {
        val list = openList()
        click(list.vb.rvList.at(0))
        // Builds the details activity from the intent the list started for row 0.
        val details = Robolectric.buildActivity(GoodsDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // Lambdas re-lay out on every call, since the row can be rebound after each save.
        val row = { details.vb.rvDsl.at(0) }
        val name = { row().tv(R.id.tv_goods_name) }
        TestServer.waitUntil { name().str() == "甲醇" }
        assertEquals("易燃液体", row().tv(R.id.tv_goods_class).str())

        // 详情页的弹窗 type 为空:按包装搜索
        click(name())
        var dialog = dialogOf(details)
        // A 桶 search yields 3 packing results only, and the list is shown.
        assertTrue(dialog.search("桶") { it.adapterItems.size == 3 }.adapterItems.all { it is PackingItem })
        assertEquals(View.VISIBLE, dialog.v.rvDsl.visibility)
        click(dialog.v.rvDsl.at(0))
        TestServer.waitUntil { name().str() == "钢桶" } // 包装行保存自身的名称
        click(name())
        dialog = dialogOf(details)
        // The wait ends once the result list closes with the custom name footer item.
        dialog.search("甲醇溶液") { it.adapterItems.lastOrNull() is CargoPackingFootItem }
        click(dialog.v.rvDsl.at(0))
        TestServer.waitUntil { name().str() == "甲醇溶液" }

        // Deleting and confirming finishes the details screen, and the list reloads with 3 goods.
        click(details.vb.tvDelete)
        click(popup().contentView.findViewById(R.id.tv_right))
        TestServer.waitUntil { details.isFinishing && list.goods.data.size == 3 }
    }

    @Test
    fun cargoNameDialog_commonHazardousSearchCustomNameAndHistory() {
        val info = fromMain("货物信息", CargoInformationActivity::class.java)
        val nameView = { info.vb.rvDsl.at(0).tv(R.id.tv_name) }
        // The goods picked in the dialog are held on the activity's callback model.
        val picked = { info.mCargoInformationCallBackModel?.mHazardousGoodsModel }
        click(nameView())
        var dialog = dialogOf(info)
        val common = dialog.v.rvCargo.adapter as CargoListAdapter
        TestServer.waitUntil { common.data.size == 4 }
        assertEquals("工业清洗剂", common.data[0].goods_name) // 最近保存的在前

        // Searching 甲 gives 4 results; in 二甲苯 the match is at index 1, so the single colour span
        // over the first 3 characters starts at 1.
        dialog.search("甲") { it.adapterItems.size == 4 }
        val text = dialog.v.rvDsl.at(2).tv(R.id.tv_name).text as Spanned
        assertEquals("二甲苯", text.toString())
        assertEquals(1, text.getSpanStart(text.getSpans(0, 3, ForegroundColorSpan::class.java).single()))
        click(dialog.v.rvDsl.at(2))
        TestServer.waitUntil { picked()?.goods_name == "二甲苯" }
        // Picking a hazardous result also fills its class id and the name shown in the row.
        assertEquals(3, picked()!!.sg_class_id)
        assertEquals("二甲苯", nameView().str())

        click(nameView())
        dialog = dialogOf(info)
        // An unmatched name gives 2 items with the footer last; the first row picks the typed name
        // as custom goods.
        assertTrue(dialog.search("自配清洗液") { it.adapterItems.size == 2 }.adapterItems[1] is CargoPackingFootItem)
        click(dialog.v.rvDsl.at(0))
        TestServer.waitUntil { picked()?.goods_name == "自配清洗液" }

        click(nameView())
        dialog = dialogOf(info)
        val history = dialog.v.rvHistory.adapter as CargoListAdapter
        // History lists picks newest first; the clear button empties both the list and the MMKV
        // copy.
        assertEquals(listOf("自配清洗液", "二甲苯"), history.data.map { it.goods_name })
        click(dialog.v.ivClearAway)
        assertTrue(history.data.isEmpty() && MMKVUtils.getCargoHistoryList() == null)

        // 弹窗打开时重建(如旋转):不崩溃,弹窗关闭
        val ctl = Robolectric.buildActivity(CargoInformationActivity::class.java).setup()
        // A separate controller is used so the activity can be recreated with the dialog open.
        TestServer.waitUntil { ctl.get().dslAdapter.adapterItems.size == 4 }
        click(ctl.get().vb.rvDsl.at(0).tv(R.id.tv_name))
        // After recreation the dialog fragment must be gone rather than restored.
        ctl.recreate(); ShadowLooper.idleMainLooper()
        assertNull(ctl.get().supportFragmentManager.findFragmentByTag("CargoNameBottomDialog"))
    }

    /**
     * The category and truck choices live in adapters inside the dsl items, found by their tags.
     */
    private val CargoInformationActivity.category get() =
        (dslAdapter.findItemByTag("GoodsCategoryItem") as GoodsCategoryItem).mCargoCategoryAdapter.data
    private val CargoInformationActivity.trucks get() =
        (dslAdapter.findItemByTag("VehicleTypeItem") as VehicleTypeItem).mVehicleTypeAdapter.data

    /** 选类别、车型、填重量 */
    private fun CargoInformationActivity.fill(classId: Int?, truckId: Int?, weight: String?) {
        // Row i of the main list holds a nested list; rows 1 and 2 are category and truck type,
        // row 3 holds the weight field.
        val cells = { i: Int -> vb.rvDsl.at(i).findViewById<RecyclerView>(R.id.rv_list) }
        // indexOfFirst gives -1 for an unknown id, and at(-1) then fails.
        if (classId != null) click(cells(1).at(category.indexOfFirst { it.class_id == classId }))
        if (truckId != null) click(cells(2).at(trucks.indexOfFirst { it.class_id == truckId }))
        if (weight != null) vb.rvDsl.at(3).findViewById<EditText>(R.id.et_weight).setText(weight)
    }

    @Test
    fun cargoInformation_picksReachEventAndReopenShowsThem() {
        val info = fromMain("货物信息", CargoInformationActivity::class.java)
        TestServer.waitUntil { info.dslAdapter.adapterItems.size == 4 }
        click(info.vb.rvDsl.at(0).findViewById(R.id.tv_name))
        val common = dialogOf(info).v.rvCargo.adapter as CargoListAdapter
        TestServer.waitUntil { common.data.isNotEmpty() }
        // Picks 硫酸 from the common goods list by its position.
        click(dialogOf(info).v.rvCargo.at(common.data.indexOfFirst { it.goods_name == "硫酸" }))
        info.fill(8, null, null)
        info.fill(3, 2, "12.5") // 类别单选:改选后只留后选的
        // Confirm posts the model to cargoInformationCallBackModelEvent and finishes the screen.
        click(info.vb.tvConfirm)
        val model = eventViewModel.cargoInformationCallBackModelEvent.value!!
        assertEquals(listOf("硫酸", 3, 2), listOf(model.mHazardousGoodsModel!!.goods_name, model.mSgClass!!.class_id,
            model.mTruckClassList!!.single().class_id))
        // The weight text 12.5 is parsed to the Double 12.5.
        assertEquals(12.5, model.mWeight!!, 0.0)
        assertTrue(info.isFinishing)

        // Reopening with the model in the data extra must restore every choice.
        val again = Robolectric.buildActivity(CargoInformationActivity::class.java, Intent().putExtra("data", model)).setup().get()
        TestServer.waitUntil { again.dslAdapter.adapterItems.size == 4 }
        val rv = again.vb.rvDsl
        assertEquals("硫酸", rv.at(0).tv(R.id.tv_name).str())
        // 重量交给重量项(输入框只在其已绘制时由 update_et_weight 填入)
        assertEquals("12.5", (again.dslAdapter.findItemByTag("CargoPackingWeightItem") as CargoPackingWeightItem).setWeight)
        // Only class 3 and truck 2 come back marked, as chosen before.
        assertEquals(listOf(3), again.category.filter { it.clickItem }.map { it.class_id })
        assertEquals(listOf(2), again.trucks.filter { it.isChick }.map { it.class_id })
    }

    @Test
    fun cargoInformation_eachMissingFieldAndWeightNotAboveZeroToast() {
        val info = Robolectric.buildActivity(CargoInformationActivity::class.java).setup().get()
        TestServer.waitUntil { info.dslAdapter.adapterItems.size == 4 }
        // Each call clicks confirm and returns the latest toast, so checks run in order: name,
        // class, truck, empty weight, weight above 0.
        val confirm = { click(info.vb.tvConfirm); ShadowToast.getTextOfLatestToast() }
        assertEquals("请选择货物名称", confirm())
        // An empty goods model is enough to pass the name check.
        info.mCargoInformationCallBackModel!!.mHazardousGoodsModel = HazardousGoodsModel()
        assertEquals("请选择货物类别", confirm())
        info.fill(3, null, null)
        assertEquals("请选择所需车型", confirm())
        info.fill(null, 1, null)
        assertEquals("请输入货物重量", confirm())
        // A weight of 0 is present but not above zero, so it has its own message.
        info.fill(null, null, "0")
        assertEquals("货物重量必须>0", confirm())
        // No failed confirm posts the event or closes the screen.
        assertNull(eventViewModel.cargoInformationCallBackModelEvent.value)
        assertFalse(info.isFinishing)
    }
}
