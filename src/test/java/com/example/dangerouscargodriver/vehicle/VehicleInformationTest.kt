/*
 * Robolectric tests for the vehicle-information screen. Each UI test opens the screen from the
 * main activity's entry button, waits for its three adapter items, and then works them through
 * their view holders. Helper methods tap grid cells, type the weight and press confirm, and each
 * ends with settle() so posted work runs. Results are read from the items, from toasts and from
 * the shared eventViewModel. Two tests call deadWeightCapacity and the view model's request
 * directly.
 */
package com.example.dangerouscargodriver.vehicle

import android.os.Looper
import android.widget.Button
import androidx.core.view.children
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.TestServer
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.deadWeightCapacity
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.net.BaseResponse
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.goods.GoodsCategoryItem
import com.example.dangerouscargodriver.ui.activity.options.VehicleInformationActivity
import com.example.dangerouscargodriver.ui.activity.resource.cargo.VehicleTypeItem
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoPackingWeightItem
import com.example.dangerouscargodriver.viewmodel.VehicleInformationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The tall h1200dp screen matters because tap and typeWeight reach views through view holders, and
 * RecyclerView has holders only for rows it has laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class VehicleInformationTest {
    init {
        TestServer.server
    }

    /**
     * Advances the main looper by 100 ms of fake time, running what was posted or falls due in
     * that time, so clicks and adapter updates land before the assertions.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** 从首页打开车辆信息页,等属性列表到达并排好 */
    private fun open(): VehicleInformationActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Every child checked before the match must be a Button or the cast throws, and if no
        // child matches, first throws NoSuchElementException.
        main.vb.llEntries.children.first { (it as Button).text == "车辆信息" }.performClick()
        // Robolectric records a started activity but does not launch it, so the recorded intent is
        // used to build the screen under test.
        val intent = shadowOf(main).nextStartedActivity
        val act = Robolectric.buildActivity(VehicleInformationActivity::class.java, intent).setup().get()
        TestServer.waitUntil { act.dslAdapter.adapterItems.size == 3 }
        settle()
        return act
    }

    /**
     * Each getter looks the item up by tag on every access, so a missing tag or a different item
     * type fails the test at the cast.
     */
    private val VehicleInformationActivity.type get() = dslAdapter.findItemByTag("VehicleTypeItem") as VehicleTypeItem
    private val VehicleInformationActivity.category get() = dslAdapter.findItemByTag("GoodsCategoryItem") as GoodsCategoryItem
    private val VehicleInformationActivity.weight get() = dslAdapter.findItemByTag("CargoPackingWeightItem") as CargoPackingWeightItem

    /** 点 item 内网格的第 i 格 */
    private fun DslAdapterItem.tap(i: Int) {
        // Each !! fails the test when the item is not bound, lacks the view, or has no laid-out
        // holder at position i.
        itemViewHolder()!!.rv(R.id.rv_list)!!.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        settle()
    }

    private fun VehicleInformationActivity.typeWeight(text: String) =
        weight.itemViewHolder()!!.et(R.id.et_weight)!!.setText(text)

    private fun VehicleInformationActivity.confirm() {
        findViewById<android.view.View>(R.id.tv_confirm).performClick()
        settle()
    }

    @Test
    fun pickTypeCategoriesWeight_confirmSendsEventAndFinishes() {
        val act = open()
        assertEquals(listOf("VehicleTypeItem", "GoodsCategoryItem", "CargoPackingWeightItem"), act.dslAdapter.adapterItems.map { it.itemTag })
        act.type.tap(1)
        act.category.tap(2)
        act.category.tap(6)
        act.typeWeight("25.5")
        act.confirm()
        val model = eventViewModel.mVehicleInformationModelEvent.value!!
        assertEquals("罐式车", model.mTruckClass?.class_name)
        assertEquals(listOf("易燃液体", "腐蚀性物质"), model.mSgClass?.map { it.class_name })
        // A delta of 0.0 demands exact equality, which works because 25.5 is exactly representable
        // as a double.
        assertEquals(25.5, model.mWeight!!, 0.0)
        assertTrue(act.isFinishing)
    }

    @Test
    fun eachMissingChoiceToastsAndKeepsScreen() {
        val act = open()
        // The checks run in a fixed order: type, category, empty weight, then zero weight, and
        // each confirm clears one more check before failing at the next.
        act.confirm()
        assertEquals("请选择车辆类型", ShadowToast.getTextOfLatestToast())
        act.type.tap(0)
        act.confirm()
        assertEquals("请选择承运类别", ShadowToast.getTextOfLatestToast())
        act.category.tap(0)
        act.confirm()
        assertEquals("请输入载重量", ShadowToast.getTextOfLatestToast()) // 从未填过重量
        act.typeWeight("0")
        act.confirm()
        assertEquals("载重量需大于0", ShadowToast.getTextOfLatestToast())
        assertFalse(act.isFinishing)
        assertNull(eventViewModel.mVehicleInformationModelEvent.value)
    }

    @Test
    fun loadCheck_emptyZeroNotANumber() {
        // Each pair is an input and the toast deadWeightCapacity must show while returning false;
        // "1.2.3" has two dots and cannot parse.
        mapOf("" to "请输入载重量", "0" to "载重量需大于0", "1.2.3" to "请输入正确的载重量").forEach { (text, msg) ->
            assertFalse(text.deadWeightCapacity())
            assertEquals(msg, ShadowToast.getTextOfLatestToast())
        }
        assertTrue("0.5".deadWeightCapacity())
    }

    @Test
    fun vehicleTypePastMaximumDropsOldest() {
        val act = open()
        act.type.tap(0)
        // The second pick replaces the first, leaving only cell 3 checked among the five types.
        act.type.tap(3)
        assertEquals(listOf("平板车"), act.type.clickList.map { it.class_name })
        assertEquals(listOf(false, false, false, true, false), act.type.mVehicleTypeAdapter.data.map { it.isChick })
    }

    @Test
    fun categoryMultipleKeepsEachPick_singleKeepsOnlyLast() {
        val act = open()
        act.category.tap(0)
        act.category.tap(1)
        assertEquals(listOf(true, true), act.category.mCargoCategoryAdapter.data.take(2).map { it.clickItem })
        val list = arrayListOf("甲", "乙", "丙").map { SgClass().apply { class_name = it } }
        // ArrayList(list) copies only the references, so taps on the new item set clickItem on the
        // same SgClass objects that list holds.
        val single = GoodsCategoryItem(ArrayList(list), false)
        act.dslAdapter.render { addLastItem(single) }
        settle()
        single.tap(0)
        single.tap(2)
        assertEquals(listOf(false, false, true), list.map { it.clickItem })
    }

    @Test
    fun weightPayloadFillsField() {
        val act = open()
        act.weight.setWeight = "8.5"
        act.weight.updateAdapterItem("update_et_weight")
        settle()
        assertEquals("8.5", act.weight.itemViewHolder()!!.et(R.id.et_weight)!!.text.toString())
        assertEquals("8.5", act.weight.itemData)
    }

    @Test
    fun failedRequestToastsMessageAndCallsError() {
        val vm = VehicleInformationViewModel()
        var error: String? = null
        // The block returns code 0 with a message, which must count as a failure, so the error
        // callback receives the text; a success callback would have set "success".
        vm.request({ BaseResponse<Any>(0, "参数错误") }, { error = "success" }, { error = it })
        assertEquals("参数错误", error)
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast())
    }
}
