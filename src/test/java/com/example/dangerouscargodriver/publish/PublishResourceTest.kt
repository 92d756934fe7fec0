/*
 * Drives step one of publishing a cargo resource under Robolectric on a fixed 360×800dp screen.
 * open() builds MainActivity, taps the home entry and waits for truck classes to load. pick,
 * choose and pickTime then fill the form through the address picker, the select dialogs and the
 * time dialog. Clicking next either shows a validation toast and posts no record, or puts a record
 * on eventViewModel.goPublishResourceStepTow, which the tests read through record. The tests cover
 * the full path, the order of validation messages, and a re-edit seeded through shared
 * preferences.
 */
package com.example.dangerouscargodriver.publish

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.TestServer
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.map.AddressPickActivity
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PublishResourceStepOneNewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class PublishResourceTest {
    private lateinit var main: MainActivity
    private lateinit var frag: PublishResourceStepOneNewFragment
    /**
     * This getter reads the live value on each access, so it stays null until next succeeds.
     * expect relies on that to show that no record was produced.
     */
    private val record get() = eventViewModel.goPublishResourceStepTow.value?.mResourceRecordInfo

    private fun <T : View> v(id: Int): T = frag.requireView().findViewById(id)
    private fun click(id: Int) { v<View>(id).performClick(); ShadowLooper.idleMainLooper() }
    private fun text(id: Int, s: String) = v<EditText>(id).setText(s)

    /** 首页点“发布货源”,等类别和车型加载完 */
    private fun open() {
        // The server object is touched before MainActivity is built, so any setup done on that
        // access comes before the activity's first requests.
        TestServer.server
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val entries = main.vb.llEntries
        (0 until entries.childCount).map { entries.getChildAt(it) as Button }.first { it.text == "发布货源" }.performClick()
        ShadowLooper.idleMainLooper()
        frag = main.supportFragmentManager.findFragmentById(R.id.fl_container) as PublishResourceStepOneNewFragment
        // The test waits until the view model's truckClass is non-null before any dialog is used.
        TestServer.waitUntil { frag.mViewModel.truckClass != null }
    }

    /** 点城市打开地图选点,点 (lng, lat) 处、填名称、确定,结果交回本页 */
    private fun pick(cityViewId: Int, name: String, lng: Double, lat: Double, city: String) {
        click(cityViewId)
        // The click must have started an activity for result. Its intent is reused both to build
        // the picker and to deliver the result back.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(AddressPickActivity::class.java, intent).setup().get()
        val map = picker.findViewById<View>(R.id.v_map)
        // Coordinates are mapped to map pixels linearly: x is (lng − 73.5)/61.5 of the width and y
        // is (53.5 − lat)/35.5 of the height, so y grows as latitude falls. For 121.84, 29.90 this
        // gives about 0.786 of the width and 0.665 of the height.
        val x = ((lng - 73.5) / 61.5 * map.width).toFloat()
        val y = ((53.5 - lat) / 35.5 * map.height).toFloat()
        // Only an ACTION_UP is sent, so the picker is expected to choose the point on the up event
        // alone.
        map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        picker.findViewById<EditText>(R.id.et_name).setText(name)
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        // The picker's result code and data are delivered to MainActivity under the original
        // request intent.
        shadowOf(main).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The city text changes asynchronously, so the test waits for the exact expected
        // three-part string.
        TestServer.waitUntil { v<TextView>(cityViewId).text.toString() == city }
    }

    /** 打开选择弹窗,点这些项并确定 */
    private fun choose(id: Int, tag: String, vararg names: String) {
        click(id)
        // The dialog is looked up by its tag in the fragment's child manager.
        val root = (frag.childFragmentManager.findFragmentByTag(tag) as SelectDialog<*>).requireView()
        val grid = root.findViewById<GridLayout>(R.id.gl_list)
        // Each name must match a grid cell's text exactly, or first throws. Cells are clicked in
        // the order given.
        names.forEach { n -> (0 until grid.childCount).map { grid.getChildAt(it) as TextView }.first { it.text == n }.performClick() }
        root.findViewById<View>(R.id.tv_confirm).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** 选明天 09:00,返回应得的 time */
    private fun pickTime(): String {
        click(R.id.tv_time)
        val dialog = ShadowDialog.getLatestDialog()
        // np_day 1 picks the next day and np_hour 9 picks 09:00, which matches the display text
        // "明天 09:00" asserted later.
        dialog.findViewById<NumberPicker>(R.id.np_day).value = 1
        dialog.findViewById<NumberPicker>(R.id.np_hour).value = 9
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        ShadowLooper.idleMainLooper()
        // The expected loadStartTime is today's date plus 86 400 000 ms (one day), formatted as a
        // date, with the time fixed at 09:00:00.
        return SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + 86_400_000)) + " 09:00:00"
    }

    private fun expect(toast: String) {
        click(R.id.tv_next)
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        // A failed check must leave the step-two event without a record.
        assertNull(record)
    }

    @Test
    fun publishStepOne_fromMain_carriesTheRecordToStepTwo() {
        open()
        pick(R.id.tv_start_city, "明州路88号", 121.84, 29.90, "浙江省 宁波市 北仑区")
        pick(R.id.tv_end_city, "朝阳路1号", 116.44, 39.92, "北京市 北京市 朝阳区")
        val time = pickTime()
        assertEquals("明天 09:00", v<TextView>(R.id.tv_time).text.toString())
        choose(R.id.tv_category, "category", "易燃液体")
        choose(R.id.tv_truck, "truck", "罐式车", "厢式货车")
        text(R.id.et_goods, "柴油")
        text(R.id.et_weight, "12.5")
        click(R.id.tv_next)
        val r = record!!
        // The address id is three codes joined by commas, one for each part of the district text.
        assertEquals(listOf("330000,330200,330206", "浙江省 宁波市 北仑区", "明州路88号"), listOf(r.from_address_id, r.from_district, r.from_address))
        assertEquals(listOf("110000,110100,110105", "北京市 北京市 朝阳区", "朝阳路1号"), listOf(r.to_address_id, r.to_district, r.to_address))
        // need_invoice is 0 because no invoice option was chosen in this flow.
        assertEquals(listOf("柴油", 3, "易燃液体", "12.5", time, "明天 09:00", 0),
            listOf(r.sgName, r.sgClassId, r.sgClassName, r.sgWeight, r.loadStartTime, r.showStartBoardingTime, r.need_invoice))
        // The two chosen truck types are carried as class ids 2 and 1, in that order.
        assertEquals(listOf(2, 1), r.truckClassId!!.map { it.class_id })
    }

    @Test
    fun hit_checksEachFieldInOrder_thenInvoiceWanted() {
        open()
        expect("请选择装货地省市区")
        // The name typed in the picker contains '@'. It fills the start detail address and fails
        // the format check that follows.
        pick(R.id.tv_start_city, "明州路@88", 121.84, 29.90, "浙江省 宁波市 北仑区")
        expect("装货地详细地址格式错误")
        text(R.id.et_start_address, "明州路88号")
        expect("请选择卸货地省市区")
        pick(R.id.tv_end_city, "朝阳路1号", 116.44, 39.92, "北京市 北京市 朝阳区")
        expect("请输入货物名称")
        // Each line sets one field and expects the message of the next failing check, so the
        // sequence pins the order in which the checks run.
        text(R.id.et_goods, "柴"); expect("货物名称限制在2-12字以内")
        text(R.id.et_goods, "diesel"); expect("货物名称只能输入汉字")
        text(R.id.et_goods, "柴油"); expect("请选择货物类别")
        choose(R.id.tv_category, "category", "易燃液体"); expect("请输入货物重量")
        text(R.id.et_weight, "0"); expect("货物重量必须>0")
        // 0.005 passes the greater-than-zero check but fails the format check, which is tested
        // after it.
        text(R.id.et_weight, "0.005"); expect("货物重量格式输入错误")
        text(R.id.et_weight, "10"); expect("请选择车辆类型")
        choose(R.id.tv_truck, "truck", "罐式车"); expect("请选择发货时间")
        pickTime()
        // Choosing the invoice option shows the invoice block, which adds company-name and
        // tax-number checks.
        choose(R.id.tv_need, "invoice", "增值税")
        assertEquals(View.VISIBLE, v<View>(R.id.ll_invoice).visibility)
        expect("请输入单位名称")
        text(R.id.et_company_name, "宁波顺安危险品运输有限公司")
        text(R.id.et_duty_number, "123"); expect("税号格式错误")
        text(R.id.et_duty_number, "91330206MA2AB3CD4E")
        click(R.id.tv_next)
        // need_invoice becomes 1 once an invoice option is chosen, and the company name and tax
        // number are carried as typed.
        assertEquals(listOf(1, "宁波顺安危险品运输有限公司", "91330206MA2AB3CD4E"), record!!.run { listOf(need_invoice, invoice_co_name, duty_paragraph) })
    }

    @Test
    fun reEdit_fillsAddressesFromTheServer() {
        // Shared preferences are seeded with the re-edit marker and resource id 5001 before
        // opening, so the fragment loads an existing record. commit writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("dlc_sp", 0).edit().putString("sg", "重新编辑").putString("sg_id", "5001").commit()
        open()
        TestServer.waitUntil { v<TextView>(R.id.tv_start_city).text.toString() == "浙江省 宁波市 镇海区" }
        assertEquals(listOf("蛟川街道北海路88号", "上海市 上海市 浦东新区", "高桥镇港城路1号"),
            listOf(R.id.et_start_address, R.id.tv_end_city, R.id.et_end_address).map { v<TextView>(it).text.toString() })
    }
}
