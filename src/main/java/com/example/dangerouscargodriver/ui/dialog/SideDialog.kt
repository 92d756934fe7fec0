/*
 * A filter dialog that shows grids of tappable chips for time, class, weight and payment, built
 * from three SgClass lists passed in the fragment arguments. Item clicks record the picks: time,
 * weight and payment go into fields, while class picks are written onto each SgClass's isChick
 * flag. On confirm it turns these picks into a string map of query parameters and posts it to
 * eventViewModel.sgSide. Whether heavyArray is empty decides which key set is produced, and the
 * same test decides the value the remove button posts to removeSide.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.isListEmpty
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.DialogSideBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.invisible
import com.example.dangerouscargodriver.viewmodel.SideViewModel
import java.text.SimpleDateFormat
import java.util.Calendar

class SideDialog : BaseDialogFragment<SideViewModel, DialogSideBinding>(DialogSideBinding::inflate) {

    /**
     * Lazily reads the list stored under the same key by newInstance; it stays null if the dialog
     * was created without that argument, and every use guards with isListEmpty or a safe call.
     */
    private val timeArray: ArrayList<SgClass>? by lazy { arguments?.getParcelableArrayList("timeArray") }
    private val classArray: ArrayList<SgClass>? by lazy { arguments?.getParcelableArrayList("classArray") }
    private val heavyArray: ArrayList<SgClass>? by lazy { arguments?.getParcelableArrayList("heavyArray") }

    /**
     * One adapter per grid; the heavy adapter is attached and rendered only when heavyArray has
     * items, while the payment adapter is always filled with two fixed entries.
     */
    var timeAdapter: DslAdapter = DslAdapter()
    var classAdapter: DslAdapter = DslAdapter()
    var heavyAdapter: DslAdapter = DslAdapter()
    var paymentAdapter: DslAdapter = DslAdapter()

    /**
     * Set by time-chip clicks and cleared on deselect; confirm matches its class_name against
     * fixed labels, so a null or unmatched label adds no time key.
     */
    var selectedTime: SgClass? = null
    var selectedWeight: SgClass? = null
    /**
     * Holds 1 or 2 for the chosen payment chip, or 0 when none is chosen.
     */
    var payment_form_id: Int = 0

    /**
     * This is an instance method, so a caller needs a SideDialog already in hand to build the
     * configured one it returns; a null heavyArray later hides the weight section and switches
     * confirm to the second key set.
     */
    fun newInstance(
        timeArray: ArrayList<SgClass>,
        classArray: ArrayList<SgClass>,
        heavyArray: ArrayList<SgClass>?
    ): SideDialog {
        val bundle = Bundle()
        bundle.putParcelableArrayList("timeArray", timeArray)
        bundle.putParcelableArrayList("classArray", classArray)
        bundle.putParcelableArrayList("heavyArray", heavyArray)
        val fragment = SideDialog()
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun createObserver() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        //时间
        val timeGrid = GridLayoutManager(context, 3)
        timeGrid.isSmoothScrollbarEnabled = false
        // Every item spans one of the three columns, so the chips lay out three per row.
        timeGrid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        vb.rvTime.layoutManager = timeGrid
        vb.rvTime.adapter = timeAdapter
        // Mode 1 is used for single-choice lists (time, weight, payment) and mode 2 for the
        // multi-choice class list.
        timeAdapter.itemSelectorHelper.setSelectorModel(1)

        val classGrid = GridLayoutManager(context, 3)
        classGrid.isSmoothScrollbarEnabled = false
        classGrid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        vb.rvClass.layoutManager = classGrid
        vb.rvClass.adapter = classAdapter
        classAdapter.itemSelectorHelper.setSelectorModel(2)

        //时间
        if (!isListEmpty(timeArray)) {
            // Builds one chip per SgClass in list order; the bind callback repaints the background
            // from itemIsSelected, so a chip's look follows its selection state.
            timeAdapter.render {
                for (sc in timeArray!!) {
                    dslItem(R.layout.text_select) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_text)?.apply {
                                text = sc.class_name
                                setBackgroundResource(if (itemIsSelected) R.drawable.bg_lin_job_10 else R.drawable.bg_log_rounded_f7f7f7_10)
                            }
                        }
                        // The field is set after the toggle by reading itemIsSelected, so
                        // selecting stores sc and tapping the selected chip again stores null.
                        itemClick = {
                            updateItemSelector(!itemIsSelected)
                            selectedTime = if (itemIsSelected) sc else null
                        }
                    }
                }
            }
        }

        //类别
        if (!isListEmpty(classArray)) {
            classAdapter.render {
                for (sc in classArray!!) {
                    dslItem(R.layout.text_select) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_text)?.apply {
                                text = sc.class_name
                                setBackgroundResource(if (itemIsSelected) R.drawable.bg_lin_job_10 else R.drawable.bg_log_rounded_f7f7f7_10)
                            }
                        }
                        // Class picks are kept on the SgClass objects themselves, and confirm
                        // later walks classArray to read isChick rather than asking the adapter.
                        itemClick = {
                            updateItemSelector(!itemIsSelected)
                            sc.isChick = itemIsSelected
                        }
                    }
                }
            }
        }

        //重量
        if (!isListEmpty(heavyArray)) {
            val heavyGrid = GridLayoutManager(context, 3)
            heavyGrid.isSmoothScrollbarEnabled = false
            heavyGrid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
            vb.rvHeavy.layoutManager = heavyGrid
            vb.rvHeavy.adapter = heavyAdapter
            heavyAdapter.itemSelectorHelper.setSelectorModel(1)
            heavyAdapter.render {
                for (sc in heavyArray!!) {
                    dslItem(R.layout.text_select) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_text)?.apply {
                                text = sc.class_name
                                setBackgroundResource(if (itemIsSelected) R.drawable.bg_lin_job_10 else R.drawable.bg_log_rounded_f7f7f7_10)
                            }
                        }
                        itemClick = {
                            updateItemSelector(!itemIsSelected)
                            selectedWeight = if (itemIsSelected) sc else null
                        }
                    }
                }
            }
        } else {
            // With no weight list, the weight heading and grid are hidden, and heavyAdapter is
            // never attached or rendered.
            invisible(vb.tvHeavy)
            invisible(vb.rvHeavy)
        }

        //支付方式
        val paymentGrid = GridLayoutManager(context, 3)
        paymentGrid.isSmoothScrollbarEnabled = false
        paymentGrid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        vb.rvPaymentForm.layoutManager = paymentGrid
        vb.rvPaymentForm.adapter = paymentAdapter
        paymentAdapter.itemSelectorHelper.setSelectorModel(1)
        paymentAdapter.render {
            // Exactly two payment chips; the loop index i is both the label choice (1 for the
            // first label, 2 for the second) and the value stored in payment_form_id.
            for (i in 1..2) {
                dslItem(R.layout.text_select) {
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_text)?.apply {
                            text = if (i == 1) "线上支付" else "电议"
                            setBackgroundResource(if (itemIsSelected) R.drawable.bg_lin_job_10 else R.drawable.bg_log_rounded_f7f7f7_10)
                        }
                    }
                    itemClick = {
                        updateItemSelector(!itemIsSelected)
                        payment_form_id = if (itemIsSelected) i else 0
                    }
                }
            }
        }

        vb.tvRemove.setOnClickListener {
            // Posts "1" when there is no weight list and "0" otherwise, the same emptiness test
            // that selects the key set in the confirm handler.
            eventViewModel.removeSide.value = if (isListEmpty(heavyArray)) "1" else "0"
            // Only the payment id is reset here; selectedTime, selectedWeight and the class isChick flags
            // keep their values.
            payment_form_id = 0
            dialog?.dismiss()
        }
        vb.tvConfirm.setOnClickListener {
            // A fresh map on each confirm; a key is put only for a selection that matches one of
            // the known labels, except the class key, which is always put.
            val map = HashMap<String, String>()
            if (!isListEmpty(heavyArray)) {
                // Start is the current moment formatted as yyyy-MM-dd HH:mm:ss; the end is now
                // plus one day for the first label, now plus two days for the three-day label, and
                // now again for the today label, so that case gives equal start and end strings.
                when (selectedTime?.class_name) {
                    "明天" -> {
                        map["load_start_time"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().time)
                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.DAY_OF_MONTH, 1)
                        map["load_end_time"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.time)
                    }
                    "三天内" -> {
                        map["load_start_time"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().time)
                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.DAY_OF_MONTH, 2)
                        map["load_end_time"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.time)
                    }
                    "今天" -> {
                        map["load_start_time"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().time)
                        map["load_end_time"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().time)
                    }
                }
                // Weight labels map to fixed bounds as strings; for example the 10-20 label gives
                // min "10" and max "20", while the open-ended top label sets only sg_weight_min.
                when (selectedWeight?.class_name) {
                    "0-10吨" -> {
                        map["sg_weight_min"] = "0"
                        map["sg_weight_max"] = "10"
                    }
                    "10-20吨" -> {
                        map["sg_weight_min"] = "10"
                        map["sg_weight_max"] = "20"
                    }
                    "20-32吨" -> {
                        map["sg_weight_min"] = "20"
                        map["sg_weight_max"] = "32"
                    }
                    "32吨以上" -> {
                        map["sg_weight_min"] = "32"
                    }
                }
                // Joins the class_id of every checked class in list order with commas, adding a
                // comma only after the first id; ids 3 and 7 checked give "3,7", and no checked
                // class gives an empty string that is still stored.
                val sb = StringBuilder()
                classArray?.forEach {
                    if (it.isChick) {
                        if (sb.isNotEmpty()) {
                            sb.append(",")
                        }
                        sb.append(it.class_id)
                    }
                }
                map["sg_class_id"] = sb.toString()
            } else {
                // Without a weight list, time labels become day codes instead of timestamps: 1, 2,
                // 3 and 4 for the four labels in order, and 0 for the unrestricted label.
                when (selectedTime?.class_name) {
                    "今天" -> map["tsh_start_day"] = "1"
                    "明天" -> map["tsh_start_day"] = "2"
                    "三天内" -> map["tsh_start_day"] = "3"
                    "长期" -> map["tsh_start_day"] = "4"
                    "不限" -> map["tsh_start_day"] = "0"
                }
                val sb = StringBuilder()
                classArray?.forEach {
                    if (it.isChick) {
                        if (sb.isNotEmpty()) {
                            sb.append(",")
                        }
                        sb.append(it.class_id)
                    }
                }
                // Same comma join as the branch above, stored under tsh_sg_class instead of
                // sg_class_id.
                map["tsh_sg_class"] = sb.toString()
            }
            // Zero means no payment option is picked, so the key is left out.
            if (payment_form_id != 0) {
                map["payment_form"] = "$payment_form_id"
            }
            // Hands the finished map to the shared event view model; the dialog does not query
            // anything itself, and then dismisses.
            eventViewModel.sgSide.value = map
            dialog?.dismiss()
        }
    }
}
