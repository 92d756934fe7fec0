/*
 * Shows one staff member's reimbursement details as two independently filtered views: a
 * pull-to-refresh list and a pie chart of totals per cost type with a legend grid. Intent extras
 * "id", "name", "start_date" and "end_date" seed both views. The view model keeps separate filters
 * for the list (start_date, end_date, type) and for the pie (start_date_pie, end_date_pie,
 * type_pie). The list loads through staffApprovalList and the pie through staffApprovalTotal, and
 * their results come back through the LiveData observers. The cost-type dialog changes both views,
 * while each calendar changes only its own view.
 */
package com.example.dangerouscargodriver.ui.activity.data

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dlc.dlctreeselector.calendar.CalendarDialog
import com.drake.statusbar.immersiveRes
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityApprovalDataDetailsBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.data.adapter.ApprovalDataLegendAdapter
import com.example.dangerouscargodriver.ui.dialog.TypeOfReimbursementDialog
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.ApprovalDataDetailsViewModel
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 *  审批数据_明细
 */

class ApprovalDataDetailsActivity : BaseAmazingActivity<ActivityApprovalDataDetailsBinding, ApprovalDataDetailsViewModel>(ActivityApprovalDataDetailsBinding::inflate) {
    /**
     * Stays null until the cost-type list arrives from the view model, so taps on tv_class do
     * nothing before then.
     */
    var mTypeOfReimbursementDialog: TypeOfReimbursementDialog? =null
    var mApprovalDataDetailsAdapter=ApprovalDataDetailsAdapter()
    /**
     * Gets the same cost-type totals as the pie chart and renders them as its legend.
     */
    private val mApprovalDataLegendAdapter=ApprovalDataLegendAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        immersiveRes(R.color.base_yellow, true)
        vb.title.headTitle.text="报销明细"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        // The lambda given to init reloads the list for the intent's staff id; autoRefresh calls
        // elsewhere go through it.
        vb.smrList.init(this){
            mViewModel.staffApprovalList(intent.getStringExtra("id"))
        } .let { refreshLayout ->
            vb.tvName.text=intent.getStringExtra("name")+"报销总览"
            vb.tvTitleName.text=intent.getStringExtra("name")+"报销明细"
            vb.rvList.layoutManager= LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            vb.rvList.adapter=mApprovalDataDetailsAdapter
            // Uses two columns, but position 1 spans both, so item 0 sits alone in the first row,
            // item 1 fills the second row, and items 2 and 3 share the third row.
            vb.rvFlow.layoutManager=GridLayoutManager(this,2).apply { 
                isSmoothScrollbarEnabled=false
                spanSizeLookup=object :GridLayoutManager.SpanSizeLookup(){
                    override fun getSpanSize(position: Int): Int {
                        if (position==1){
                            return 2
                        }else{
                            return 1
                        }
                    }
                }
            }
            vb.rvFlow.adapter=mApprovalDataLegendAdapter
        }
    }

    /**
     * Sets the list dates before calling autoRefresh so the first list request already uses them;
     * the pie then receives copies of the same range and loads its own totals.
     */
    override fun initData() {
        mViewModel.apply {
           end_date=intent.getStringExtra("end_date")
            start_date=intent.getStringExtra("start_date")
            // The label is set inside post, so the text is applied on a later UI pass rather than
            // immediately.
            vb.tvTime.post {
                vb.tvTime.text=start_date+"~"+end_date
            }
            getCostTypeList()
            vb.smrList.autoRefresh()
            end_date_pie=end_date
            start_date_pie=start_date
            vb.tvTimePie.post {
                vb.tvTimePie.text=start_date_pie+"~"+end_date_pie
            }
            staffApprovalTotal(intent.getStringExtra("id"))
        }

    }

    override fun createObserver() {
        mViewModel.apply {
            costTypeModelLiveDate.observe(this@ApprovalDataDetailsActivity){
                // Each emission builds a new dialog and replaces the old one. Picking a type sets
                // both type and type_pie, so the list and the pie are reloaded under the same cost
                // type.
                mTypeOfReimbursementDialog=TypeOfReimbursementDialog(it){
                    mViewModel.type=it.id
                    mViewModel.staffApprovalList(intent.getStringExtra("id"))

                    mViewModel.apply {
                        type_pie=it.id
                        vb.tvClass.post {
                            vb.tvClass.text=it.cost_type
                        }
                        staffApprovalTotal(intent.getStringExtra("id"))
                    }
                }
            }
            staffApprovalModelLiveDate.observe(this@ApprovalDataDetailsActivity){
                // Ends the refresh animation first, so it also stops when the result is empty.
                vb.smrList.finishRefresh(true)
                // A null or empty result clears the adapter and shows the empty placeholder;
                // otherwise the placeholder is hidden.
                if (it.dlcIsNotEmpty()){
                    mApprovalDataDetailsAdapter.setList(it)
                    vb.llEmpty.llMain.gone()
                }else{
                    mApprovalDataDetailsAdapter.setList(null)
                    vb.llEmpty.llMain.visible()
                }
            }
            staffApprovalTotalLiveData.observe(this@ApprovalDataDetailsActivity){
                // Runs before the emptiness check, so the legend is also cleared when no totals
                // come back.
                mApprovalDataLegendAdapter.setList(it.list)
                if (it.list.dlcIsNotEmpty()){
                    // Six slice colours. MPAndroidChart cycles through the colour list, so with
                    // eight entries the seventh and eighth reuse the first two colours.
                    arrayListOf<Int>(
                        ContextCompat.getColor(this@ApprovalDataDetailsActivity,R.color.color_FFA700),
                        ContextCompat.getColor(this@ApprovalDataDetailsActivity,R.color.color_FFE500),
                        ContextCompat.getColor(this@ApprovalDataDetailsActivity,R.color.color_42D887),
                        ContextCompat.getColor(this@ApprovalDataDetailsActivity,R.color.color_00C0ED),
                        ContextCompat.getColor(this@ApprovalDataDetailsActivity,R.color.color_0090DD),
                        ContextCompat.getColor(this@ApprovalDataDetailsActivity,R.color.color_F26969),
                        ).let { colors ->
                        mutableListOf<PieEntry>().let { entries ->
                            it.list?.forEach { costTypeTotalModel ->
                                if(costTypeTotalModel.proportion?.toFloatOrNull().dlcIsNotEmpty())  {
                                    // Only proportions that parse as floats become slices. For
                                    // example, "12.5" gives a 12.5f slice, while a null or
                                    // non-numeric value adds no slice.
                                    entries.add(PieEntry(costTypeTotalModel.proportion?.toFloatOrNull()!!,costTypeTotalModel.name))
                                }
                            }
                            // All chart setup is posted, and initPie is applied again on each
                            // update before the new data is set.
                            vb.pieChart.post {
                                initPie(vb.pieChart)
                                // Writes the server's amount string after a tab, beneath the fixed
                                // label.
                                vb.pieChart.centerText="报销总计\t¥"+it.amount
                                vb.pieChart.setCenterTextSize(14f)
                                vb.pieChart.setCenterTextColor(ContextCompat.getColor(this@ApprovalDataDetailsActivity,R.color.color_333333))
                                PieDataSet(entries, "").apply {
                                    colors?.let { setColors(it) }
                                    setDrawValues(false)
                                }.let {
                                  // Replacing data and then calling invalidate makes the chart
                                  // redraw with the new slices.
                                  vb.pieChart.data= PieData(it).apply {
                                      setValueFormatter(PercentFormatter())
                                  }
                                    vb.pieChart.invalidate()
                                }
                            }
                        }
                    }
                }else{
                    // With no totals, one pale 100-value slice is drawn so the ring stays visible,
                    // and the centre total reads 0.
                    arrayListOf<Int>(
                        ContextCompat.getColor(this@ApprovalDataDetailsActivity,R.color.color_FFFAC3),
                        ).let { colors ->
                        mutableListOf<PieEntry>().let { entries ->
                            entries.add(PieEntry(100f,""))
                            vb.pieChart.post {
                                initPie(vb.pieChart)
                                vb.pieChart.centerText="报销总计\t¥"+0
                                vb.pieChart.setCenterTextSize(14f)
                                vb.pieChart.setCenterTextColor(ContextCompat.getColor(this@ApprovalDataDetailsActivity,R.color.color_333333))
                                PieDataSet(entries, "").apply {
                                    colors?.let { setColors(it) }
                                    setDrawValues(false)
                                }.let {
                                    vb.pieChart.data= PieData(it).apply {
                                        setValueFormatter(PercentFormatter())
                                    }
                                    vb.pieChart.invalidate()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initListener() {
        // Routes taps on the three views to onClick.
        setOnClick(vb.tvTime,vb.tvClass,vb.tvTimePie)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_time -> {
                 // The list's date picker allows dates from 1999-01-01 through today. A pick
                 // updates the list dates and label, then triggers autoRefresh so the refresh
                 // callback reloads the list.
                 CalendarDialog().apply  {
                    setSetMinTime("1999-01-01")
                    setSetMaxTime(SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time))
                    setMBackChick { startTime: String, endTime: String ->
                        mViewModel.apply {
                            start_date=startTime
                            end_date=endTime
                            vb.tvTime.text=startTime+"~"+endTime
                        }
                        vb.smrList.autoRefresh()
                    }
                }.show(supportFragmentManager,"CalendarDialog")

            }
            R.id.tv_class -> {
                // Guards against taps that arrive before the cost-type list has loaded.
                if (mTypeOfReimbursementDialog!=null) {
                    mTypeOfReimbursementDialog!!.show(supportFragmentManager, "TypeOfReimbursementDialog")
                }
            }
            R.id.tv_time_pie -> {
                // The pie's picker allows dates from three years before today through today, a
                // narrower window than the list's picker.
                CalendarDialog().apply {
                    setSetMinTime(SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply {
                        add(Calendar.YEAR, -3)
                    }.time))
                    setSetMaxTime(SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time))
                    setMBackChick { startTime: String, endTime: String ->
                        mViewModel.apply {
                            start_date_pie=startTime
                            end_date_pie=endTime
                            vb.tvTimePie.text=startTime+" ~ "+endTime
                            // Reloads the totals directly instead of through the refresh layout,
                            // so the list is not touched.
                            staffApprovalTotal(intent.getStringExtra("id"))
                        }
                    }
                }.show(supportFragmentManager,"CalendarDialog")
            }
        }
    }

    /**
     * Keeps the chart static. It draws a hole at 54 percent of the radius, disables rotation, tap
     * highlighting, entry labels, description and the built-in legend, and removes the extra
     * offsets. The legend shown on screen comes from the rvFlow grid instead.
     */
    private fun initPie(pieChart: PieChart?) {
        pieChart?.apply {
            isDrawHoleEnabled = true
            holeRadius = 54f
            isRotationEnabled = false
            setUsePercentValues(false)
            description.isEnabled = false
            setDrawEntryLabels(false)
            setBackgroundColor(Color.TRANSPARENT)
            legend.isEnabled = false
            setHighlightPerTapEnabled(false)
            setExtraOffsets(0f,0f,0f,0f)
        }

    }

}
