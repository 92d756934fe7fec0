/*
 * Exercises two adapter items from the publish options screen. Each item is hosted alone in a
 * RecyclerView on a MainActivity, its data fields are changed, and it is rebound with a named
 * payload or with none. After every rebind the main looper is idled, so the bound views can be
 * read back through the item's view holder. The car test checks the visibility of three sections,
 * the belonging line, the tag row and the ts fields for three data sources. The address test
 * checks the add buttons, chip removal on click and full rebinds.
 */
package com.example.dangerouscargodriver.publish

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.itemViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.bean.TruckInfoBean
import com.example.dangerouscargodriver.bean.TruckListBean
import com.example.dangerouscargodriver.bean.address.AddressBean
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.options.ItemOptionsCar
import com.example.dangerouscargodriver.ui.activity.options.ItemToAddressForm
import com.example.dangerouscargodriver.ui.activity.options.VehicleInformationModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class OptionItemsTest {
    /**
     * There is one activity per test instance. host replaces its content view on every call, so
     * each hosted item gets a fresh RecyclerView and adapter.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** 放进列表显示 */
    private fun <T : DslAdapterItem> host(item: T): T {
        val adapter = DslAdapter()
        main.setContentView(RecyclerView(main).apply { layoutManager = LinearLayoutManager(main); this.adapter = adapter })
        adapter.addLastItem(item)
        // Idling runs the posted layout and bind. Without it itemViewHolder would have no bound
        // holder, and view() would fail on the !!.
        ShadowLooper.idleMainLooper()
        return item
    }

    private fun DslAdapterItem.update(payload: String) { updateAdapterItem(payload); ShadowLooper.idleMainLooper() }
    /**
     * Both !! make a missing holder or view id fail the test at once instead of returning null.
     */
    private fun DslAdapterItem.view(id: Int): View = itemViewHolder()!!.v(id)!!
    private fun DslAdapterItem.click(row: Int, i: Int) { (view(row) as LinearLayout).getChildAt(i).performClick(); ShadowLooper.idleMainLooper() }
    /**
     * Every child of the row is cast to TextView, so a child of another type fails the test with
     * ClassCastException.
     */
    private fun DslAdapterItem.texts(id: Int) = (view(id) as LinearLayout).let { l -> (0 until l.childCount).map { (l.getChildAt(it) as TextView).text.toString() } }
    /**
     * The order is add button, truck card, replace button. For example, [false, true, true] means
     * a car is shown and the add button is hidden.
     */
    private fun DslAdapterItem.shown() = listOf(R.id.ll_add, R.id.cl_truck, R.id.tv_replace_car).map { view(it).visibility == View.VISIBLE }

    private fun ItemOptionsCar.assertCard(belong: String, vararg tags: String) {
        assertEquals(listOf(false, true, true), shown())
        assertEquals(belong, (view(R.id.tv_truck_belong) as TextView).text.toString())
        assertEquals(tags.toList(), texts(R.id.ll_truck_class))
    }

    @Test
    fun optionsCar_threePayloadsShowCardAndTags_replaceShowsAdd() {
        val item = host(ItemOptionsCar(main))
        item.mTruckListBean = TruckListBean.ListDTO().apply { sourceName = "平台"; weight = "30"; sgClass = "易燃液体,毒害品"; truckTypeName = "罐式车" }
        item.update("update_mTruckListBean")
        item.assertCard("车辆归属:平台", "30吨", "易燃液体", "罐式车")
        // Listing data alone leaves tsWeight null, unlike the two later sources, which do fill the
        // ts fields.
        assertNull(item.tsWeight)

        item.mTruckInfoBean = TruckInfoBean().apply {
            weight = "20"; truckTypeName = "罐式车"; truckClass = 2; truckNo = "浙B12345"
            sgClass = listOf(TruckInfoBean.SgClassDTO(3, "易燃液体"), TruckInfoBean.SgClassDTO(6, "毒害品"))
        }
        item.update("update_mTruckInfoBean")
        item.assertCard("车辆归属:自有", "20吨", "易燃液体", "罐式车")
        // tsSgClass joins every class id with commas, so 3 and 6 give "3,6", while only the first
        // class name appears as a tag.
        assertEquals(listOf("20", "3,6", "2"), listOf(item.tsWeight, item.tsSgClass, item.tsTruckClass))

        item.mVehicleInformationModel = VehicleInformationModel().apply {
            mWeight = 15.0
            mSgClass = arrayListOf(SgClass().apply { class_id = 1; class_name = "爆炸品" }, SgClass().apply { class_id = 6 })
            mTruckClass = TruckClass().apply { class_id = 4; class_name = "平板车" }
        }
        item.update("update_vehicle_information")
        // The weight is the Double 15.0, so the tag reads "15.0吨". The second SgClass has no name
        // and only reaches tsSgClass through its id 6.
        item.assertCard("车辆归属:自有", "15.0吨", "爆炸品", "平板车")
        assertEquals("", (item.view(R.id.tv_truck_no) as TextView).text.toString()) // 不留前一辆车的车牌
        assertEquals(listOf("15.0", "1,6", "4"), listOf(item.tsWeight, item.tsSgClass, item.tsTruckClass))
        // 无 payload 的整项重绑(如复用)仍显示所选车辆
        item.updateAdapterItem(); ShadowLooper.idleMainLooper()
        // A rebind without a payload is expected to keep the vehicle-information source chosen
        // last, not fall back to the earlier truck info.
        item.assertCard("车辆归属:自有", "15.0吨", "爆炸品", "平板车")
        // 类别为空的车辆:只少类别标签
        item.mVehicleInformationModel!!.mSgClass = arrayListOf()
        item.update("update_vehicle_information")
        // An empty class list removes only the class tag; the weight and truck-type tags remain.
        item.assertCard("车辆归属:自有", "15.0吨", "平板车")
        item.mTruckInfoBean!!.sgClass = emptyList()
        // Rebinding with the truck-info payload brings back its 20-ton weight, now with no class
        // tag because its list is empty.
        item.update("update_mTruckInfoBean")
        item.assertCard("车辆归属:自有", "20吨", "罐式车")

        // Replace is clicked without idling the looper, so the visibility swap is expected to
        // happen synchronously.
        item.view(R.id.tv_replace_car).performClick()
        assertEquals(listOf(true, false, false), item.shown())
    }

    @Test
    fun toAddressForm_addButtons_startChipRemoval_atMostThreeEndCities() {
        var opened = ""
        // openEndAddress is swapped for a listener that records the click, so the test can see the
        // end-city add button delegating to it.
        val item = host(ItemToAddressForm(main).apply { openEndAddress = View.OnClickListener { opened = "end" } })
        // With no data, each row holds only its add button. The start and end rows are joined into
        // one list.
        assertEquals(listOf("+ 添加", "+ 添加"), item.texts(R.id.ll_start_city) + item.texts(R.id.ll_end_city))
        item.click(R.id.ll_end_city, 0)
        assertEquals("end", opened)

        item.toCity = "330200"; item.cityName = "宁波市"
        item.update("update_toCity")
        assertEquals(listOf("宁波市"), item.texts(R.id.ll_start_city))
        // Clicking the only start chip clears toCity and returns the row to its add button.
        item.click(R.id.ll_start_city, 0)
        assertEquals(listOf(null, "+ 添加"), listOf(item.toCity) + item.texts(R.id.ll_start_city))

        item.reachArrayList.addAll(listOf("上海市", "南京市", "广州市").map { AddressBean(it) })
        item.update("update_reachCity")
        assertEquals(listOf("上海市", "南京市", "广州市"), item.texts(R.id.ll_end_city))
        // Removing the first of three end chips drops it from reachArrayList. The add button comes
        // back at the end, which it did not show while three cities were set.
        item.click(R.id.ll_end_city, 0)
        assertEquals(listOf("南京市", "广州市", "+ 添加"), item.texts(R.id.ll_end_city))
        assertEquals(2, item.reachArrayList.size)
        // 无 payload 的整项重绑(如复用):两行按数据重建
        item.updateAdapterItem(); ShadowLooper.idleMainLooper()
        // A full rebind rebuilds both rows from the data. The cleared start city shows add, and
        // the two remaining end cities are followed by add.
        assertEquals(listOf("+ 添加", "南京市", "广州市", "+ 添加"), item.texts(R.id.ll_start_city) + item.texts(R.id.ll_end_city))
    }
}
