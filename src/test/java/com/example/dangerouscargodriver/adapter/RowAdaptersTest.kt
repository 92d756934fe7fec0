/*
 * Checks how several list adapters and one map info window fill their row views. Each test builds
 * model fixtures, and rows() puts them into a RecyclerView inside a shared activity, lays it out
 * in one tall pass and returns each row's view. Assertions then read text, visibility, colours,
 * spans and positions. Some tests also swap an item in adapter.data and call onBindViewHolder on
 * the same holder, to check that a reused row resets what the previous item changed.
 */
package com.example.dangerouscargodriver.adapter

import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.*
import com.example.dangerouscargodriver.bean.OrderListBean.*
import com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.AddMarkerInfoWindowView
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.control.fragment.ResourceManagerAdapter
import com.talratra.map.marker.library.R as LibR
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** 各列表的行:装进 RecyclerView 绑定后读行里的 View */
@RunWith(RobolectricTestRunner::class)
class RowAdaptersTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own activity. Every rows()
     * call within a test reuses it.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private fun <T> rows(adapter: BaseQuickAdapter<T, BaseViewHolder>, vararg items: T): List<View> {
        val rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        // setContentView replaces the previous list, so each rows() call starts from a new
        // RecyclerView.
        activity.setContentView(rv)
        adapter.setList(items.toList())
        // A height of 30000 lets every fixture row be laid out at once. A row left off-screen
        // would have no holder, and the !! below would throw.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(30000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 30000)
        return items.indices.map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Every child of the group is cast to TextView. Any other child type makes the helper throw.
     */
    private fun View.kids(id: Int) = findViewById<ViewGroup>(id).let { g -> (0 until g.childCount).map { g.getChildAt(it) as TextView } }
    private fun View.tags() = kids(R.id.ll_tags).map { it.text.toString() }

    @Test
    fun examineRows() {
        // The fixtures differ only in status, power, payType and proof. The amount is fixed at
        // "120.50".
        fun m(status: Int, power: Int, payType: Int? = null, proof: Int? = null) = ExamineApproveModel(
            "差旅报销", "120.50", "张三", "2024-05-06 08:30", status, power, "对公转账", payType, proof)
        // Five rows: status 1 with power 1, status 3 with payType 126 and proof 1, the same with
        // proof 0, status 2, and status 4.
        val r = rows(ExamineListAdapter(0), m(1, 1), m(3, 0, 126, 1), m(3, 0, 126, 0), m(2, 0, 126, 1), m(4, 0))
        assertEquals(listOf("审批中", "已通过", "已通过", "已驳回", "已撤销"), r.map { it.text(R.id.tv_status) })
        // Each status has its own background colour, compared as ARGB ints.
        assertEquals(listOf(0xFF5576FA, 0xFF42D887, 0xFF42D887, 0xFFFF3E2E, 0xFFA0A0A0).map { it.toInt() },
            r.map { (it.findViewById<View>(R.id.tv_status).background as GradientDrawable).color!!.defaultColor })
        // "120.50" is shown as 120.5, because the trailing zero is dropped.
        assertEquals("报销金额：120.5元", r[0].text(R.id.tv_money))
        // 可审批:显示操作按钮,隐藏状态
        assertTrue(r[0].shown(R.id.ll_chick) && !r[0].shown(R.id.tv_status))
        assertTrue(!r[1].shown(R.id.ll_chick) && r[1].shown(R.id.tv_status))
        // 凭证只在已通过、付款方式 126、有凭证时显示
        assertEquals(listOf(false, true, false, false, false), r.map { it.shown(R.id.tv_certificate) })
        // 待本人审批时提交人在收款人右侧同一行,否则在其下方
        val payee = r[0].findViewById<View>(R.id.tv_payee_name)
        val sub = r[0].findViewById<View>(R.id.tv_submitter)
        assertTrue(sub.top == payee.top && sub.left > payee.right)
        val payee1 = r[1].findViewById<View>(R.id.tv_payee_name)
        assertTrue(r[1].findViewById<View>(R.id.tv_submitter).top > payee1.bottom)
        // 同一位置审批后重新绑定:提交人回到收款人下方;金额缺失的行不崩溃
        val rv = r[0].parent as RecyclerView
        val adapter = rv.adapter as ExamineListAdapter
        // The item is replaced in the data list without a notify, and onBindViewHolder is called
        // by hand. This imitates a holder being reused for an item that has already been approved
        // and has no amount.
        adapter.data[0] = m(3, 0).apply { total_amount = null }
        adapter.onBindViewHolder(rv.getChildViewHolder(r[0]) as BaseViewHolder, 0)
        // requestLayout plus a new measure and layout pass are needed before the moved submitter's
        // top can be read.
        val row = r[0].apply { requestLayout() }
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(30000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 30000)
        assertTrue(row.findViewById<View>(R.id.tv_submitter).top > row.findViewById<View>(R.id.tv_payee_name).bottom)
        // A null total_amount is shown as 0.
        assertEquals("报销金额：0元", row.text(R.id.tv_money))
    }

    @Test
    fun goodsOrderRows() {
        // One address record: loading in Jiangsu, Nanjing, Jiangning; unloading in Shanghai,
        // Pudong. The last field is "300".
        val addr = listOf(AddressInfo("江苏省", "南京市", "江宁区", "一号路", "上海市", "上海市", "浦东新区", "二号路", "300"))
        // Only userType, addWay, order status, orderType, payment, carrier and proof change
        // between orders. The names and phones in base_info and carrier_info are fixed.
        fun o(userType: Int, addWay: Int, status: Int, orderType: Int?, pay: PaymentInfo, carrier: Int? = null, proof: Int? = null) = OrderListBean(
            BaseInfo(userType, addWay, "刘创", "137", "李四", "139", "D001", "2024-05-07 10:00", "2024-05-08 11:00",
                "2024-05-06 08:30", "20", "3类", "汽油", "罐车,厢车", null, orderType, carrier),
            CarrierInfo("张三", "138", "王承", "136"), addr, StatusInfo(status, "状态$status"), pay, proof)
        // Five orders with statuses 10, 50, 30, 60 and 50 and different payment shapes. Row 3 has
        // no amount to show.
        val items = arrayOf(
            o(3, 3, 10, 5, PaymentInfo("1", null, "300")),
            o(10, 1, 50, 5, PaymentInfo("2", "0.05", null, "1000", "950"), carrier = 2, proof = 1),
            o(8, 2, 30, 4, PaymentInfo()),
            o(1, 3, 60, 1, PaymentInfo(payment_form = 2)),
            o(1, 2, 50, 2, PaymentInfo(freight_final = "800", payment_form = 1), carrier = 2, proof = 0))
        var clicked: Pair<String, OrderListBean>? = null
        // The click callback records the last button text and item, so the test can check what a
        // button reports.
        val adapter = GoodsOrderManagerListAdapter { label, item -> clicked = label to item }
        val r = rows(adapter, *items)
        // 联系人:承运方类型取 carrier_info,其他取 base_info;标签部分置灰
        assertEquals(listOf("联 系 人: 张三 138", "货      主： 李四 139", "联 系 人: 王承 136", "联 系 人: 刘创 137"),
            r.take(4).map { it.text(R.id.tv_contact) })
        val contact = r[0].findViewById<TextView>(R.id.tv_contact).text as Spanned
        val span = contact.getSpans(0, contact.length, HighlightSpan::class.java).single()
        // The grey span runs from 0 to 6, which covers the label "联 系 人:" and leaves the name and
        // phone uncoloured.
        assertEquals(0, contact.getSpanStart(span)); assertEquals(6, contact.getSpanEnd(span))
        assertEquals(0xFF999999.toInt(), span.foregroundColor)
        // Times are reformatted as month and day; for example, "2024-05-06 08:30" becomes "05月06日
        // 08:30". Row 2 shows no time at all.
        assertEquals(listOf("装货时间：05月06日 08:30", "完成时间：05月07日 10:00", "", "失效时间：05月08日 11:00"),
            r.take(4).map { it.text(R.id.tv_loading_time) })
        assertEquals(listOf("20吨", "3类", "汽油", "罐车"), r[0].tags())
        // Row 0 shows a per-ton price of 300. Row 1 shows 950, not 1000. Row 4 shows freight_final
        // 800. Row 3 shows an empty, hidden amount.
        assertEquals(listOf("¥ 300元/吨", "¥950", "工资结算", "", "¥800"), r.map { it.text(R.id.tv_money) })
        assertEquals(listOf(true, true, true, false, true), r.map { it.shown(R.id.tv_money) })
        // Index 2 is skipped because that row hides the payment state.
        assertEquals(listOf("线上支付", "线上支付", "电议", "线上支付"), listOf(0, 1, 3, 4).map { r[it].text(R.id.tv_pay_state) })
        assertFalse(r[2].shown(R.id.tv_pay_state))
        assertTrue(r[1].shown(R.id.tv_distance) && !r[3].shown(R.id.tv_distance))
        // 装卸货地点与回单
        assertEquals("装货地点：江苏省南京市江宁区一号路", r[0].text(R.id.tv_loading))
        assertEquals("卸货地点：上海市上海市浦东新区二号路", r[2].text(R.id.tv_loading))
        // Only rows 0 and 2 show an address line. Row 0 shows the loading place, and row 2 shows
        // the unloading place.
        assertEquals(listOf(true, false, true, false, false), r.map { it.shown(R.id.tv_loading) })
        // Only row 1 has proof = 1, so only it shows the receipt and the message block. Row 4,
        // with proof 0, shows neither.
        assertEquals(listOf(false, true, false, false, false), r.map { it.shown(R.id.tv_receipt) })
        assertEquals(listOf(false, true, false, false, false), r.map { it.shown(R.id.ll_message) })
        assertEquals("李四" to "王承", r[1].text(R.id.tv_shipper) to r[1].text(R.id.tv_carrier))
        // 操作按钮按订单状态,点击回报文字和订单
        val buttons = r.map { it.kids(R.id.ll_chick) }
        // Buttons follow the status: 10 gives two buttons, 50 and 30 one each, and 60 a delete
        // button.
        assertEquals(listOf(listOf("取消订单", "确认装货"), listOf("再来一单"), listOf("确认卸货"), listOf("删除订单"), listOf("再来一单")),
            buttons.map { it.map { b -> b.text.toString() } })
        buttons[0][1].performClick()
        // Clicking the second button of row 0 reports its text together with that row's item.
        assertEquals("确认装货" to items[0], clicked)
        // 工资结算的卡片复用给电议订单:支付方式重新显示
        adapter.data[2] = items[3]
        adapter.onBindViewHolder((r[2].parent as RecyclerView).getChildViewHolder(r[2]) as BaseViewHolder, 2)
        assertTrue(r[2].shown(R.id.tv_pay_state))
    }

    @Test
    fun historicalAddressRows() {
        val a = HistoryLoadBean("南京危化物流运输有限公司", null, "13800000000", "江苏省南京市")
        val b = HistoryLoadBean(null, "王五", "13900000000", "")
        val r = rows(HistoricalAddressAdapter(true), a, b)
        // The company name is cut to its first six characters plus "...".
        assertEquals("南京危化物流...", r[0].text(R.id.tvshipperBankName))
        assertTrue(r[0].shown(R.id.tvshipperBankName) && !r[1].shown(R.id.tvshipperBankName))
        // With a name present, the phone is prefixed by the name and two spaces. Without a name,
        // only the phone is shown.
        assertEquals(listOf("13800000000", "王五  13900000000"), r.map { it.text(R.id.tvPhone) })
        // An empty address string hides the address view.
        assertTrue(r[0].shown(R.id.tvshipperAddress) && !r[1].shown(R.id.tvshipperAddress))
        // With the flag false, the company name is hidden even when the item has one.
        assertFalse(rows(HistoricalAddressAdapter(false), a)[0].shown(R.id.tvshipperBankName))
    }

    @Test
    fun recruitmentRows() {
        // Only the headcount, contact name, time and description vary between fixtures.
        fun m(num: Int, name: String?, time: String?, desc: String? = null) =
            RecruitModel("司机", "8000", "全职", num, "1-3年", desc, "江苏省", "南京市", name, time)
        val r = rows(RecruitmentAdapter(), m(0, "赵六", "2024-05-06", "A2 驾照"), m(5, null, "2024-05-06"), m(1, "赵六", null), m(1, null, null))
        // A headcount of 0 is shown as "招若干人", while 5 is shown as "招5人".
        assertEquals(listOf("全职 | 招若干人 | 1-3年", "全职 | 招5人 | 1-3年"), r.take(2).map { it.text(R.id.tv_recruit_type) })
        // Name and time are joined with "·". Either one can appear alone, and when both are null
        // the text is empty.
        assertEquals(listOf("赵六·2024-05-06", "2024-05-06", "赵六", ""), r.map { it.text(R.id.tv_contact_name) })
        // The description view is shown only when a description is present.
        assertTrue(r[0].shown(R.id.tv_description) && !r[1].shown(R.id.tv_description))
    }

    @Test
    fun resourceManagerRows() {
        // self and status are the only varying inputs. The fourth address field is null, which
        // leaves the loading text without a street.
        fun s(self: Int, status: Int) = SgListOneBean(
            SgListOneBean.BaseInfo("SG001", "李四", "139", "2024-05-06 08:30", null, "20", "3类", "汽油", "罐车", 0, self, "孙七"),
            SgListOneBean.AddressInfo("江苏省", "南京市", "江宁区", null, "上海市"), SgListOneBean.StatusInfo(status, "发布中"))
        // Rows: own source with status 30, own source with status 40, and another user's source
        // with status 30.
        val r = rows(ResourceManagerAdapter(), s(1, 30), s(1, 40), s(0, 30))
        // Only row 1 shows the start button. Both own rows show the end button, with a different
        // label for each status.
        assertEquals(listOf(false, true, false), r.map { it.shown(R.id.tv_click_start) })
        assertEquals(listOf(true, true, false), r.map { it.shown(R.id.tv_click_end) })
        assertEquals(listOf("下架", "编辑"), r.take(2).map { it.text(R.id.tv_click_end) })
        assertEquals(listOf(true, true, false), r.map { it.shown(R.id.tv_order_state) })
        // Only the row that is not the user's own shows the publisher instead of the order state.
        assertEquals(listOf(false, false, true), r.map { it.shown(R.id.tv_publisher) })
        assertEquals("订单编号:SG001" to "发布人：孙七", r[2].text(R.id.tv_number) to r[2].text(R.id.tv_publisher))
        // The province, city and district are joined with single spaces, and the null street adds
        // nothing.
        assertEquals("装货地点：江苏省 南京市 江宁区", r[0].text(R.id.tv_loading))
        assertEquals("装货时间：05月06日 08:30", r[0].text(R.id.tv_loading_time))
        assertEquals(listOf("20吨", "3类", "汽油", "罐车"), r[0].tags())
    }

    @Test
    fun markerInfoWindowShowsTitle() {
        // Goes through BaseMarkerView.getInfoWindow with an empty order and a title.
        val window = AddMarkerInfoWindowView(OrderListBean(), "3 个订单").getInfoWindow(activity)
        // 库里提交的 R 值与本应用资源一致
        val real = window.findViewById<ViewGroup>(LibR.id.ll_real_layout)
        // The title text ends up as the first child nested in ll_real_layout.
        assertEquals("3 个订单", (real.getChildAt(0) as TextView).text.toString())
        assertNotNull(window.findViewById<ImageView>(LibR.id.seatView).drawable)
        assertEquals("talratra_hot_point", activity.resources.getResourceEntryName(LibR.mipmap.talratra_hot_point))
        assertEquals("危司机", activity.getString(LibR.string.app_name))
    }
}
