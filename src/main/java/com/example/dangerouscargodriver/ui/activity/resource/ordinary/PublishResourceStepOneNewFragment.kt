/*
 * Builds the first step of a resource-publishing form: a RecyclerView driven by a DslAdapter with
 * an address row, a cargo-information item and an invoice item. The user's picks arrive through
 * AddressPickActivity results, SelectDialog callbacks, a time picker and view-model LiveData
 * observers. These are kept partly in fragment fields (city id strings, address names) and partly
 * on the adapter items. Tapping next runs hit(), which validates in a fixed order and also copies
 * validated values into the cargo item's callback model. onClick then assembles a
 * ResourceRecordInfo from items and fields and posts it to eventViewModel for step two. Prefill
 * comes from the fragment argument and, for a stored re-edit marker, from a detail request.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.ResourceRecordInfo
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.databinding.FragmentPublishResourceStepOneNewBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.companyNameVerification
import com.example.dangerouscargodriver.ext.dutyNumberVerification
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.map.AddressPickActivity
import com.example.dangerouscargodriver.ui.activity.resource.cargo.CargoInformationCallBackModel
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.item.CargoInformationItem
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.item.ItemInvoice
import com.example.dangerouscargodriver.ui.dialog.TimePickerWithinBottomDialog
import com.example.dangerouscargodriver.utils.CheckingUtils
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.SPUtil
import com.example.dangerouscargodriver.utils.StringAPI
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.viewmodel.PublishResourceStepOneNewViewModel

class PublishResourceStepOneNewFragment : BaseAmazingFragment<FragmentPublishResourceStepOneNewBinding, PublishResourceStepOneNewViewModel>(FragmentPublishResourceStepOneNewBinding::inflate) {

    /**
     * Created on first access; initView attaches it to rvDsl and renders the three items, and
     * every later findItemByTag lookup goes through it.
     */
    val dslAdapter by lazy { DslAdapter() }
    /**
     * Read lazily from the argument key that newInstance writes; null when the fragment was
     * created without arguments or without that key.
     */
    private val mEventPublishResourceStepModel by lazy { arguments?.getSerializable("EventPublishResourceStepModel") as EventPublishResourceStepModel? }

    var mTime: String? = null
    var mShowTime: String? = null

    /**
     * Must be non-empty for hit() to pass; it is filled from the passed-in record, from the
     * mStartAreaBean or mSgDetailBean observers, and is copied unchanged into from_address_id.
     */
    private var startCityId = "" //以逗号分隔 省id，城市id,区县id 120000,120100,120110
    private var endCityId = ""

    /**
     * Holds the place name returned by the address picker; it reaches the edit text only when the
     * address item is rebound with the update_et_start_address payload.
     */
    private var etStartAddress = ""
    var etEndAddress = ""

    var classId: Int? = null

    //选择车型 多选
    var truckClassId: String? = null

    //发票
    private var invoiceDialog: SelectDialog<SgClass>? = null

    /**
     * Created lazily on the first truck-type tap and then reused, so later taps show the same
     * instance instead of rebuilding it.
     */
    private var sgClassDialog: SelectDialog<SgClass>? = null

    //联动数据
    var selectDialog: SelectDialog<TruckClass>? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvDsl.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        // Bottom padding is the list's height at this moment plus 10dp converted to pixels.
        vb.rvDsl.setPadding(0, 0, 0, vb.rvDsl.height + SizeUtils.dp2px(10f))
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        dslAdapter.render {

            //初始化页面数据
            mEventPublishResourceStepModel?.let {
                // With an incoming record, both city id strings are taken from it so the empty-id
                // checks in hit() pass without picking the cities again; a null id becomes an
                // empty string.
                if (it.mResourceRecordInfo != null) {
                    startCityId = mEventPublishResourceStepModel?.mResourceRecordInfo?.from_address_id ?: ""
                    endCityId = mEventPublishResourceStepModel?.mResourceRecordInfo?.to_address_id ?: ""
                }
            }

            //上下车
            dslItem(R.layout.item_up_down_address) {
                itemTag = "itemUpDownAddress"
                // Click listeners are set again on every bind; the edit texts are overwritten only
                // when the matching payload is present, so an ordinary rebind keeps what the user
                // typed.
                itemBindOverride = { itemHolder, _, _, payloads ->
                    itemHolder.tv(R.id.tv_start_city)?.setOnClickListener { AddressPickActivity.open(this@PublishResourceStepOneNewFragment, 10) }
                    itemHolder.tv(R.id.tv_end_city)?.setOnClickListener { AddressPickActivity.open(this@PublishResourceStepOneNewFragment, 20) }
                    if (payloads.contains("update_et_start_address")) {
                        itemHolder.et(R.id.et_start_address)?.setText(etStartAddress)
                    }
                    if (payloads.contains("update_et_end_address")) {
                        itemHolder.et(R.id.et_end_address)?.setText(etEndAddress)
                    }
                }
            }

            // Each handler below stores the choice on the cargo item and then calls
            // updateAdapterItem with a payload string, so the item is rebound with the new value.
            invoke(CargoInformationItem()) {
                //时间选择
                tvTimeClick = View.OnClickListener {
                    // time goes to mViewModel.mStartDate, which hit() requires and onClick sends
                    // as loadStartTime; showTime is the display form, kept in mShowTime for
                    // showStartBoardingTime and shown on the item through timeData.
                    TimePickerWithinBottomDialog.show(this@PublishResourceStepOneNewFragment) { time, showTime ->
                        mViewModel.mStartDate = time
                        mShowTime = showTime
                        timeData = showTime
                        updateAdapterItem("update_tv_time")
                    }
                }
                //货物类别
                tvCategoryClick = View.OnClickListener {
                    // A fresh dialog is built on every tap from whatever mViewModel.sgClass holds
                    // at that moment, as a single-choice, three-column, non-tree list.
                    SelectDialog<SgClass>().apply {
                        setData(mViewModel.sgClass)
                        dialogStyle = DialogStyle.BOTTOM//底部显示
                        setSpanCount(3)//设置显示列数
                        setMaximum(1)//设置最大选择数量，为1就是单选
                        setTreeArray(false)//设置树形结构
                        setItemMarginEnd(23f)//设置条目之间的间隔
                        setItemMarginBottom(10f)
                        setGetTitle {
                            it.setText("请选择货物类别")
                        }//在组件内部自绑定对象
                        setBackchickList {
                            // The maximum is 1, so the confirmed list is read at index 0 only;
                            // hit() later rejects the form if this category has no class_id.
                            categorySgClass = it[0]
                            updateAdapterItem("update_tv_category")
                        }//点击确认之后的回调
                        show(this@PublishResourceStepOneNewFragment.childFragmentManager, "category")
                    }
                }
                //车型
                tvTruckClick = View.OnClickListener {

                    // The truck dialog allows up to three choices from a tree of
                    // mViewModel.truckClass in four columns, and it is built only while
                    // selectDialog.dlcIsEmpty() holds.
                    if (selectDialog.dlcIsEmpty()) {
                        //准备车型联动
                        selectDialog = SelectDialog()
                        selectDialog?.setData(mViewModel.truckClass)
                        selectDialog?.dialogStyle = DialogStyle.BOTTOM//底部显示
                        selectDialog?.setSpanCount(4)//设置显示列数
                        selectDialog?.setMaximum(3)//设置最大选择数量，为1就是单选
                        selectDialog?.setTreeArray(true)//设置树形结构
                        selectDialog?.setItemMarginEnd(13f)//设置条目之间的间隔
                        selectDialog?.setItemMarginBottom(10f)
                        selectDialog?.setGetTitle {
                            it.setText("请选择车型")
                        }//在组件内部自绑定对象
                        // The callback list is cast to ArrayList<SgClass> and rebuilt as
                        // TruckClass objects carrying only class_id and class_name; for example,
                        // two picks produce a two-element truckTruckClass that hit() then requires
                        // to be non-empty.
                        selectDialog?.setBackchickList {
                            //将SgClass 转TruckClass
                            val list = arrayListOf<TruckClass>().apply {
                                (it as ArrayList<SgClass>).forEach { sgClass ->
                                    val truckClass = TruckClass().apply {
                                        class_id = sgClass.class_id
                                        class_name = sgClass.class_name
                                    }
                                    add(truckClass)
                                }
                            }
                            truckTruckClass = list
                            updateAdapterItem("update_tv_truck")
                        }

                        selectDialog?.show(this@PublishResourceStepOneNewFragment.childFragmentManager, "truck")
                    } else {
                        selectDialog?.show(this@PublishResourceStepOneNewFragment.childFragmentManager, "truck")
                    }

                }
            }

            //发票
            invoke(ItemInvoice()) {
                // The invoice dialog is only built here and stored in invoiceDialog; showing it is
                // left to onSelectInvoiceCallback.
                itemInitInvoice = {
                    invoiceDialog = SelectDialog<SgClass>().apply {
                        val invoiceList = ArrayList<SgClass>()
                        // Three fixed options: the first has class_id 1, and the other two share
                        // class_id 0 and differ only by name.
                        invoiceList.add(SgClass().apply {
                            class_id = 1
                            class_name = "不需要"
                        })
                        invoiceList.add(SgClass().apply {
                            class_id = 0
                            class_name = "专业专票"
                        })
                        invoiceList.add(SgClass().apply {
                            class_id = 0
                            class_name = "增值税"
                        })
                        setData(invoiceList)
                        dialogStyle = DialogStyle.BOTTOM//底部显示
                        setSpanCount(3)//设置显示列数
                        setMaximum(1)//设置最大选择数量，为1就是单选
                        setTreeArray(false)//设置树形结构
                        setItemMarginEnd(23f)//设置条目之间的间隔
                        setItemMarginBottom(10f)
                        setGetTitle {
                            it.setText("请选择发票类别")
                        }//在组件内部自绑定对象
                        setBackchickList {
                            specialProfessionalsData = it[0]
                            updateAdapterItem(ItemInvoice.KEY_UPDATE_INVOICE_TYPE)
                        }//点击确认之后的回调
                    }

                }
                // The dialog is shown only when the item reports true and the dialog has already
                // been built by itemInitInvoice.
                onSelectInvoiceCallback = {
                    if (it) {
                        if (invoiceDialog != null) {
                            invoiceDialog?.show(childFragmentManager, "invoice")
                        }
                    }
                }
            }

        }

        //发布完成后返回需要重新编辑的堆存数据
        if (SPUtil.getString("sg") != "" && SPUtil.getString("sg")
                ?.isNotEmpty() == true && SPUtil.getString("sg") != "继续发布"
        ) {
            // When the stored "sg" marker equals this value, the detail for the stored "sg_id" is
            // requested; the answer is applied by the mSgDetailBean observer in createObserver and
            // forwarded by onClick.
            if (SPUtil.getString("sg") == "重新编辑") {
                val sgId = SPUtil.getString("sg_id")
                mViewModel.sgDetail(sgId)
            }
        }


        // Posted to the list's message queue so it runs after the render block above has been
        // queued; it then fills the cargo item from the passed-in record only.
        vb.rvDsl.post {
            //回显传入的货物信息
            if (mEventPublishResourceStepModel?.mResourceRecordInfo != null) {
                val cargoInformationItem = dslAdapter.findItemByTag("CargoInformationItem") as? CargoInformationItem
                cargoInformationItem?.let {
                    it.mCargoInformationCallBackModel = CargoInformationCallBackModel().apply {

                        val hazardousGoodsModel = HazardousGoodsModel()
                        // The goods id and name from the record are wrapped in a
                        // HazardousGoodsModel, which is the shape that onClick later reads sgName
                        // from.
                        hazardousGoodsModel.goods_id = mEventPublishResourceStepModel?.mResourceRecordInfo?.goodsId
                        hazardousGoodsModel.goods_name = mEventPublishResourceStepModel?.mResourceRecordInfo?.sgName
                        mHazardousGoodsModel = hazardousGoodsModel//危险货物

                        mSgClass = SgClass().apply {
                            class_id = mEventPublishResourceStepModel?.mResourceRecordInfo?.sgClassId   //货物类别（品种）
                            class_name = mEventPublishResourceStepModel?.mResourceRecordInfo?.sgClassName
                        }
                        //货物重量
                        mWeight = mEventPublishResourceStepModel?.mResourceRecordInfo?.sgWeight?.toDoubleOrNull() ?: 0.0
                        //车型
                        mTruckClassList = mEventPublishResourceStepModel?.mResourceRecordInfo?.truckClassId
                    }

                    //发货时间
                    mViewModel.mStartDate = mEventPublishResourceStepModel?.mResourceRecordInfo?.loadStartTime
                    // The record's load time is written to both the view model, which hit()
                    // checks, and the item's display field, and the item is then rebound with the
                    // update_date payload.
                    it.timeData = mViewModel.mStartDate
                    it.updateAdapterItem("update_date")

                }
            }
        }
    }

    override fun lazyLoadData() {
        // The category and truck dialogs read mViewModel.sgClass and mViewModel.truckClass at tap
        // time, so they show whatever the view model holds when the user taps.
        mViewModel.getAttrList()
    }

    override fun initListener() {
        setOnClick(vb.tvNext)
    }


    override fun onClick(v: View?) {

        // hit() must run first: besides returning false on the first failed check, it writes the
        // goods name, category, weight and truck list into mCargoInformationCallBackModel, and the
        // block below reads them back from there.
        if (v?.id == R.id.tv_next) {

            //校验输入
            if (!hit()) return

            //存储上下车数据
            val resourceRecordInfo = ResourceRecordInfo().apply {
                //上下车
                dslAdapter.findItemByTag("itemUpDownAddress")?.let { resourceAddress ->
                    from_district = resourceAddress.itemViewHolder()?.tv(R.id.tv_start_city)?.text?.toString()
                    // The city label is read from the visible holder, while the id comes from the
                    // field; if the address item has no holder, none of these six values is set.
                    from_address_id = startCityId
                    from_address = resourceAddress.itemViewHolder()?.et(R.id.et_start_address)?.text?.toString()
                    to_district = resourceAddress.itemViewHolder()?.tv(R.id.tv_end_city)?.text?.toString()
                    to_address_id = endCityId
                    to_address = resourceAddress.itemViewHolder()?.et(R.id.et_end_address)?.text?.toString()
                }

                //货物信息
                (dslAdapter.findItemByTag("CargoInformationItem") as? CargoInformationItem)
                    ?.mCargoInformationCallBackModel?.let { callBackModel ->
                        goodsId = 0
                        // goodsId is always sent as 0 here, and the name is the one hit() copied
                        // from the goods edit text.
                        sgName = callBackModel.mHazardousGoodsModel?.goods_name  //货物名称 用户手输
                        sgClassId = callBackModel.mSgClass?.class_id ?: 0   //货物类别（品种）
                        sgClassName = callBackModel.mSgClass?.class_name
                        //货物重量
                        sgWeight = (callBackModel.mWeight ?: 0.0).toString()
                        //车型
                        truckClassId = callBackModel.mTruckClassList
                        //装货时间
                        loadStartTime = mViewModel.mStartDate
                    }

                // Set outside the cargo block, so it is sent even when the cargo item or its
                // callback model is missing.
                showStartBoardingTime = mShowTime

                //发票
                (dslAdapter.findItemByTag("ItemInvoice") as? ItemInvoice)?.let { resourceInvoice ->
                    need_invoice = resourceInvoice.invoiceWant  //是否需要发票
                    // The company name and duty number are read whether or not an invoice was
                    // chosen; hit() validates them only when invoiceWant is 1.
                    invoice_co_name = resourceInvoice.itemViewHolder()?.et(R.id.et_company_name)?.text.toString()  //单位名称
                    duty_paragraph = resourceInvoice.itemViewHolder()?.et(R.id.et_duty_number)?.text.toString()  //税号
                }
            }

            //跳转页面,准备发布资源
            val eventPublishResourceStepModel = EventPublishResourceStepModel()
            eventPublishResourceStepModel.mResourceRecordInfo = resourceRecordInfo
            // The re-edit detail is forwarded only once it has loaded, so a fresh publish leaves
            // mSgDetailBean on the event model untouched.
            if (mViewModel.mSgDetailBean.value != null) {
                eventPublishResourceStepModel.mSgDetailBean = mViewModel.mSgDetailBean.value
            }

            // Step two is reached only through this shared event LiveData; this fragment does no
            // navigation itself.
            eventViewModel.goPublishResourceStepTow.value = eventPublishResourceStepModel
        }

    }

    override fun createObserver() {
        //选择装卸货城市回显
        mViewModel.mStartAreaBean.observe(this) {
            // The id string is built as province,city,town ids joined by commas, the format that
            // startCityId documents; the label uses the three names joined by spaces.
            startCityId = "${it.province_id},${it.city_id},${it.town_id}"
            dslAdapter.findItemByTag("itemUpDownAddress")?.itemViewHolder()?.tv(R.id.tv_start_city)
                ?.text = "${it.province_name} ${it.city_name} ${it.town_name}"
        }
        mViewModel.mEndAreaBean.observe(this) {
            endCityId = "${it.province_id},${it.city_id},${it.town_id}"
            dslAdapter.findItemByTag("itemUpDownAddress")?.itemViewHolder()?.tv(R.id.tv_end_city)
                ?.text = "${it.province_name} ${it.city_name} ${it.town_name}"
        }
        //堆存不为空说明有编辑过，数据回显
        mViewModel.mSgDetailBean.observe(this) {
            // The re-edit detail overwrites both address rows and both id strings at once; if the
            // address item has no view holder yet, nothing is applied, including the ids.
            dslAdapter.findItemByTag("itemUpDownAddress")?.apply {
                itemViewHolder()?.tv(R.id.tv_start_city)?.text = "${it.addressInfo.fromProvince} ${it.addressInfo.fromCity} ${it.addressInfo.fromTown}"
                startCityId = it.addressInfo.fromId
                itemViewHolder()?.et(R.id.et_start_address)?.setText(it.addressInfo.fromInfo)
                itemViewHolder()?.tv(R.id.tv_end_city)?.text =
                    "${it.addressInfo.toProvince} ${it.addressInfo.toCity} ${it.addressInfo.toTown}"
                endCityId = it.addressInfo.toId
                itemViewHolder()?.et(R.id.et_end_address)?.setText(it.addressInfo.toInfo)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The branch is chosen by resultCode, 10 for the loading address and 20 for the unloading
        // address, matching the numbers passed to AddressPickActivity.open above.
        when (resultCode) {
            10 -> {// 选择  装货地
                dslAdapter.findItemByTag("itemUpDownAddress")
                    ?.apply {
                        // The result intent must carry a "name" extra. The name is pushed into the
                        // edit text through the payload rebind, and the coordinates, defaulting to
                        // 0.0, are sent to the view model tagged "start".
                        etStartAddress = data?.getStringExtra("name")!!
                        updateAdapterItem("update_et_start_address")
                        mViewModel.getAreaByCoordinate(
                            data.getDoubleExtra("longitude", 0.0),
                            data.getDoubleExtra("latitude", 0.0), "start")
                    }
            }
            20 -> {  //选择卸货出地址
                dslAdapter.findItemByTag("itemUpDownAddress")
                    ?.apply {
                        // Same flow as the loading address, tagged "end"; the mEndAreaBean
                        // observer is the code that writes endCityId.
                        etEndAddress = data?.getStringExtra("name")!!
                        updateAdapterItem("update_et_end_address")
                        mViewModel.getAreaByCoordinate(
                            data.getDoubleExtra("longitude", 0.0),
                            data.getDoubleExtra("latitude", 0.0), "end")
                    }
            }
        }

    }

    /**
     * 数据校验
     */
    private fun hit(): Boolean {
        // Checks run in form order and stop at the first failure with a toast, so the user sees
        // one message at a time.
        val dlcTextUtils = DlcTextUtils()
        //装货地址模块
        if (dlcTextUtils.isEmpty(startCityId)) {
            "请选择装货地省市区".toast()
            return false
        }
        dslAdapter.findItemByTag("itemUpDownAddress")?.apply {
            // The detailed address is optional: the length limit of 0 to 80 and the
            // RegexUtils.isTruck check apply only when the field is non-empty, and the text is
            // trimmed of control characters and spaces before the regex check.
            if (dlcTextUtils.isNotEmpty(itemViewHolder()?.et(R.id.et_start_address)?.text)) {
                //编辑框长度等判断
                if (!CheckingUtils.isLength(
                        requireContext(),
                        itemViewHolder()?.et(R.id.et_start_address),
                        "装货地" + StringAPI.CARDetailedAddressLen,
                        0,
                        80
                    )
                ) {
                    return false
                }
                if (!RegexUtils.isTruck(itemViewHolder()?.et(R.id.et_start_address)?.text.toString().trim { it <= ' ' })) {
                    "装货地${StringAPI.CARDetailedAddressErr}".toast()
                    return false
                }
            }
        }
        //卸货地址模块
        if (dlcTextUtils.isEmpty(endCityId)) {
            "请选择卸货地省市区".toast()
            return false
        }
        dslAdapter.findItemByTag("itemUpDownAddress")?.apply {
            if (dlcTextUtils.isNotEmpty(itemViewHolder()?.et(R.id.et_end_address)?.text)) {
                //编辑框长度等判断
                if (!CheckingUtils.isLength(
                        requireContext(),
                        itemViewHolder()?.et(R.id.et_end_address),
                        "卸货地" + StringAPI.CARDetailedAddressLen,
                        0,
                        80
                    )
                ) {
                    return false
                }
                if (!RegexUtils.isTruck(itemViewHolder()?.et(R.id.et_end_address)?.text.toString().trim { it <= ' ' })) {
                    "卸货地${StringAPI.CARDetailedAddressErr}".toast()
                    return false
                }
            }
        }
        //货物信息模块
        (dslAdapter.findItemByTag("CargoInformationItem") as? CargoInformationItem)?.apply {
            // The 2 to 12 length check uses the raw text, while the isZh check uses the trimmed
            // text; for example, a one-character name fails on length before isZh runs.
            if (dlcTextUtils.isEmpty(itemViewHolder()?.et(R.id.et_goods)?.text)) {
                StringAPI.PublishResourceName.toast()
                return false
            } else {
                //货物名称最低2个字
                if ((itemViewHolder()?.et(R.id.et_goods)?.text?.length ?: 0) !in 2..12) {
                    "货物名称限制在2-12字以内".toast()
                    return false
                }
                if (!RegexUtils.isZh(
                        itemViewHolder()?.et(R.id.et_goods)?.text.toString().trim { it <= ' ' }
                    )
                ) {
                    StringAPI.PublishResourceNameErr.toast()
                    return false
                }
                // A new HazardousGoodsModel holding only the typed name replaces any prefilled
                // one, so a goods_id taken from the passed record is dropped here.
                mCargoInformationCallBackModel?.mHazardousGoodsModel =
                    HazardousGoodsModel().apply {
                        goods_name = itemViewHolder()?.et(R.id.et_goods)?.text.toString()
                    }
            }
            if (categorySgClass?.class_id.dlcIsEmpty()) {
                StringAPI.PublishResourceTypeErr.toast()
                return false
            }

            mCargoInformationCallBackModel?.mSgClass = categorySgClass
            // The weight passes three gates in turn: it must be non-empty, it must not parse to
            // exactly 0.0, and the parsed value (0.0 if unparsable) must exceed 0.01. For example,
            // "0.01" and "abc" fail the third gate, and "0.02" passes.
            if (itemViewHolder()?.et(R.id.et_weight)?.text.dlcIsEmpty()) {

                "请输入货物重量".toast()
                return false
            }
            if (itemViewHolder()?.et(R.id.et_weight)?.text.toString().toDoubleOrNull() == 0.0) {
                "货物重量必须>0".toast()
                return false
            }

            if (itemViewHolder()?.et(R.id.et_weight)?.text.toString().toDoubleOrNull() ?: (0.0) <=  0.01)  {
                "货物重量格式输入错误".toast()
                return false
            }


            // Stored only after all weight checks pass, so it is never null here.
            mCargoInformationCallBackModel?.mWeight =
                itemViewHolder()?.et(R.id.et_weight)?.text.toString().toDoubleOrNull()

            //选择车型
            if (truckTruckClass.dlcIsEmpty()) {
                "请选择车辆类型".toast()
                return false
            }

            mCargoInformationCallBackModel?.mTruckClassList = truckTruckClass
            // The time is checked last in the cargo block, so a missing time is reported only
            // after the goods, category, weight and truck checks pass.
            if (mViewModel.mStartDate.dlcIsEmpty()) {
                "请选择发货时间".toast()
                return false
            }
        }
        (dslAdapter.findItemByTag("ItemInvoice") as? ItemInvoice)?.apply {
            // The company name and duty number are validated only when invoiceWant is 1; those
            // helpers are expected to show their own messages, since no toast is raised here.
            if (invoiceWant == 1) {
                if (!companyNameVerification(itemViewHolder()?.et(R.id.et_company_name)?.text)) {
                    return false
                }
                if (!dutyNumberVerification(itemViewHolder()?.et(R.id.et_duty_number)?.text)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Packs the step model under the same key that mEventPublishResourceStepModel reads and
     * returns a new fragment; the receiver fragment's own arguments are not used.
     */
    fun newInstance(data: EventPublishResourceStepModel): PublishResourceStepOneNewFragment {
        val args = Bundle().apply {
            putSerializable("EventPublishResourceStepModel", data)
        }
        return PublishResourceStepOneNewFragment().apply {
            arguments = args
        }
    }

}
