/*
 * Shows a searchable, paged table of per-staff approval data alongside a ring chart of totals by
 * type, each driven by its own date range held in ApprovalDataViewModel. The refresh callback, the
 * search key and the list date picker call approvalDataList, and the refresh callback and list
 * picker also call approvalTypeTotal; results come back through two LiveData observers set up in
 * createObserver. The list observer rebuilds the scrolling header from column_list and fills
 * ApprovalDataAdapter, while the totals observer fills the two-column legend and redraws the pie.
 * lazyLoadData seeds both ranges to the last 30 days before the first autoRefresh.
 */
package com.example.dangerouscargodriver.ui.activity.data

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.dlc.dlctreeselector.calendar.CalendarDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.ApprovalDataModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.FragmentApprovalDataBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.data.adapter.ApprovalDataLegendAdapter
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.ApprovalDataViewModel
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Owns two adapters: one for the table rows, whose layout depends on the column list from each
 * successful load, and one for the pie legend.
 */
class ApprovalDataFragment :
    BaseAmazingFragment<FragmentApprovalDataBinding, ApprovalDataViewModel>(
        FragmentApprovalDataBinding::inflate
    ) {

    //主内容适配器
    private val mApprovalDataAdapter = ApprovalDataAdapter()

    //报销流程分布图
    private val mApprovalDataLegendAdapter = ApprovalDataLegendAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        // The first lambda passes true to approvalDataList and also reloads the type totals; the
        // second passes only the search text, leaving the flag at its default.
        vb.smrList.init(requireContext(), {
            //查询审批资料列表
            mViewModel.approvalDataList(vb.etSearch.text.toString(), true)
            mViewModel.approvalTypeTotal()
        }, {
            //查询审批资料列表
            mViewModel.approvalDataList(vb.etSearch.text.toString())
        })
        // Only the keyboard search action runs a query, with the flag set to true, and it does not
        // reload the totals.
        vb.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //查询审批资料列表
                mViewModel.approvalDataList(vb.etSearch.text.toString(), true)
                // Returning true consumes the search action; any other action returns false so the
                // default editor handling still runs.
                return@setOnEditorActionListener true
            }
            false
        }
        vb.rvList.let {
            it.adapter = mApprovalDataAdapter
            it.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
        // Opens the detail screen for the tapped row, reading staff_id and staff_name from that
        // row's map.
        mApprovalDataAdapter.setOnItemClickListener { _, _, position ->
            //点击详情
            startActivity(
                Intent(
                    requireContext(),
                    ApprovalDataDetailsActivity::class.java
                ).apply {
                    putExtra("id", mApprovalDataAdapter.data[position]["staff_id"])
                    putExtra(
                        "name",
                        mApprovalDataAdapter.data[position]["staff_name"]
                    )
                    // Passes the list date range, not the pie range, so the detail screen uses the
                    // same period as the table.
                    putExtra("start_date", mViewModel.start_date)
                    putExtra("end_date", mViewModel.end_date)
                }
            )
        }
        //加载表头横向滑动
        vb.rvList.bindHeadScrollView(vb.swipeHorizontalView)

        //选择时间
        vb.tvTime.setOnClickListener {
            // Limits picking to the last three years up to today, both as yyyy-MM-dd strings.
            val dialog = CalendarDialog()
            val calendar = Calendar.getInstance() //这里用到的是java的date类
            calendar.add(Calendar.YEAR, -3)
            dialog.setSetMinTime(SimpleDateFormat("yyyy-MM-dd").format(calendar.time))
            dialog.setSetMaxTime(
                SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time)
            )
            // Stores the chosen range as the list range, shows it, then reloads both the list
            // (flag true) and the totals.
            dialog.setMBackChick { bTime, eTime ->
                mViewModel.start_date = bTime
                mViewModel.end_date = eTime
                vb.tvTime.text = "$bTime ~ $eTime"
                //查询审批资料列表
                mViewModel.approvalDataList(vb.etSearch.text.toString(), true)
                mViewModel.approvalTypeTotal()
            }
            dialog.show(childFragmentManager, "CalendarDialog")
        }
        // Two columns with every legend item one span wide, so legend entries flow two per row.
        val layoutManager =
            GridLayoutManager(context, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = 1
                }
                isSmoothScrollbarEnabled = false
            }
        vb.rvFlow.apply {
            setLayoutManager(layoutManager)
            adapter = mApprovalDataLegendAdapter
        }

    }

    /**
     * Sets the default range to today and the 29 days before it, 30 calendar days inclusive, and
     * copies it to the pie range so both start the same.
     */
    override fun lazyLoadData() {
        val calendar = Calendar.getInstance() //这里用到的是java的date类
        mViewModel.end_date = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
        mViewModel.end_date_pie = mViewModel.end_date
        calendar.add(Calendar.DATE, -29)
        mViewModel.start_date = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
        mViewModel.start_date_pie = mViewModel.start_date
        // The label texts are queued with post, then autoRefresh starts the first load through the
        // refresh callback.
        vb.tvTime.post {
            vb.tvTime.text = "${mViewModel.start_date} ~ ${mViewModel.end_date}"
        }
        vb.tvTimePie.post {
            vb.tvTimePie.text =
                "${mViewModel.start_date_pie} ~ ${mViewModel.end_date_pie}"
        }
        vb.smrList.autoRefresh()
    }

    /**
     * Each time the fragment becomes visible the list is refreshed again, which also reloads the
     * totals.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        if (isVisible) {
            vb.smrList.autoRefresh()
        }
    }

    override fun createObserver() {
        //审批资料列表
        mViewModel.approvalDataListLiveData.observe(this) {
            // SUCCESS replaces everything, LOADSUCCESS appends a page, and the fail and no-data
            // states only end the matching refresh or load-more indicator.
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    // Clears the old header cells first so repeated refreshes do not stack
                    // duplicate columns.
                    vb.swipeHorizontalView.removeAllViews()
                    //防止异常处理
                    if ((it.data as ApprovalDataModel?)?.column_list.dlcIsNotEmpty()) {
                        //循环加载数据
                        for ((index, column) in (it.data as ApprovalDataModel?)?.column_list.orEmpty()
                            .withIndex()) {
                            // Column 0 is the fixed title cell; every later column becomes a 150dp
                            // TextView in the horizontal header, e.g. four columns give one title
                            // and three scrolling cells.
                            if (index == 0) {
                                vb.tvTextTitle.text = column.column_name
                            } else {
                                vb.swipeHorizontalView.addView(TextView(requireContext()).also {
                                    it.text = column.column_name
                                    it.textSize = 14f
                                    it.setTextColor(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.c_666666
                                        )
                                    )
                                    it.width = SizeUtils.dp2px(150f)
                                })
                            }
                        }
                    }
                    //数据没有的情况
                    if ((it.data as ApprovalDataModel?)?.list.dlcIsNotEmpty()) {
                        // The column list is given to the adapter before setList so rows are bound
                        // against the new columns.
                        mApprovalDataAdapter.column_list =
                            (it.data as ApprovalDataModel?)?.column_list
                        mApprovalDataAdapter.setList(
                            (it.data as ApprovalDataModel?)?.list
                        )
                        vb.llEmpty.llMain.gone()
                    } else {
                        // An empty or missing list clears the table and shows the empty view,
                        // while the header built above stays.
                        mApprovalDataAdapter.setList(null)
                        vb.llEmpty.llMain.visible()
                    }
                    // Both indicators are finished because a SUCCESS result ends whichever one was
                    // running.
                    vb.smrList.finishRefresh(true)
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.FAIL -> {
                    vb.smrList.finishRefresh(false)
                }
                // A null page list adds nothing but still ends load-more as successful.
                RefreshData.LOADSUCCESS -> {
                    (it.data as ApprovalDataModel?)?.list?.let { list ->
                        mApprovalDataAdapter.addData(list)
                    }
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.LOADFAIL -> {
                    vb.smrList.finishLoadMore(false)
                }
                RefreshData.NODATA -> {
                    vb.smrList.finishLoadMoreWithNoMoreData()
                }
                else -> {
                }
            }
        }
        //报销流程分配图
        mViewModel.approvalTypeTotalLiveData.observe(this) {
            // The legend is always replaced, even when the list is empty, so stale entries
            // disappear.
            mApprovalDataLegendAdapter.setList(it.list)
            if (it.list.dlcIsNotEmpty()) {
                // Six colors are given; MPAndroidChart picks a slice's color by its index modulo
                // the list size, so a seventh slice reuses the first color.
                val colorArr = arrayListOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_FFA700
                    ),
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_FFE500
                    ),
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_42D887
                    ),
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_00C0ED
                    ),
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_0090DD
                    ),
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_F26969
                    )
                )
                val entries = ArrayList<PieEntry>()
                // Only items whose proportion passes dlcIsNotEmpty after toFloatOrNull become
                // slices; the !! below relies on that check leaving out a null parse result.
                it.list.orEmpty().forEach { model ->
                    if (model.proportion?.toFloatOrNull().dlcIsNotEmpty()) {
                        entries.add(
                            PieEntry(
                                model.proportion?.toFloatOrNull()!!,
                                model.name
                            )
                        )
                    }
                }
                // Chart setup is queued with post on the chart, then redrawn with invalidate after
                // the data is set.
                vb.pieChart.also { pieChart ->
                    pieChart.post {
                        initPie(pieChart)
                        // The center text shows the returned amount after a currency sign.
                        pieChart.centerText = "报销总计\t¥${it.amount}"
                        pieChart.setCenterTextSize(14f)
                        pieChart.setCenterTextColor(
                            ContextCompat.getColor(requireContext(), R.color.color_333333)
                        )
                        val dataSet = PieDataSet(entries, "")
                        dataSet.colors = colorArr
                        dataSet.setDrawValues(false)
                        val data = PieData(dataSet)
                        // In Percent
                        data.setValueFormatter(PercentFormatter())
                        pieChart.data = data
                        // 刷新图表
                        pieChart.invalidate()
                    }
                }
            } else {
                // With no data a single pale slice of 100 is drawn so the ring still appears, and
                // the center total reads zero.
                val colorArr = arrayListOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_FFFAC3
                    )
                )
                val entries = ArrayList<PieEntry>()
                entries.add(PieEntry(100f, ""))
                vb.pieChart.also { pieChart ->
                    pieChart.post {
                        initPie(pieChart)
                        pieChart.centerText = "报销总计\t¥0"
                        pieChart.setCenterTextSize(14f)
                        pieChart.setCenterTextColor(
                            ContextCompat.getColor(requireContext(), R.color.color_333333)
                        )

                        val dataSet = PieDataSet(entries, "")
                        dataSet.colors = colorArr
                        dataSet.setDrawValues(false)
                        val data = PieData(dataSet)
                        // In Percent
                        data.setValueFormatter(PercentFormatter())
                        pieChart.data = data

                        // 刷新图表
                        pieChart.invalidate()
                    }
                }
            }
        }

    }

    /**
     * Only the pie date label is wired through the shared click handler; the list date label has
     * its own listener in initView.
     */
    override fun initListener() {
        setOnClick(vb.tvTimePie)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_time_pie -> {
                val dialog = CalendarDialog()
                val calendar = Calendar.getInstance() //这里用到的是java的date类
                calendar.add(Calendar.YEAR, -3)
                dialog.setSetMinTime(SimpleDateFormat("yyyy-MM-dd").format(calendar.time))
                dialog.setSetMaxTime(
                    SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time)
                )
                // Changes only the pie range and reloads only the totals, leaving the table as it
                // is.
                dialog.setMBackChick { bTime, eTime ->
                    mViewModel.start_date_pie = bTime
                    mViewModel.end_date_pie = eTime
                    vb.tvTimePie.text = "$bTime ~ $eTime"
                    //报销流程图分布
                    mViewModel.approvalTypeTotal()
                }
                dialog.show(childFragmentManager, "CalendarDialog")
            }
        }
    }

    /**
     * 初始化饼图
     */
    private fun initPie(pieChart: PieChart) {
        // Hole radius is a percentage of the chart radius, so 65 leaves a ring about a third of
        // the radius thick.
        pieChart.isDrawHoleEnabled = true //设置环形图有中间空心
        pieChart.holeRadius = 65f //半径
        // Rotation, tap highlighting, entry labels, the description and the built-in legend are
        // all turned off; the RecyclerView legend takes the legend's place.
        pieChart.setRotationEnabled(false)//拖拽
        pieChart.setUsePercentValues(false)//显示成百分比
        pieChart.description.isEnabled = false
        pieChart.setDrawEntryLabels(false)
        pieChart.setBackgroundColor(Color.TRANSPARENT)
        pieChart.legend.isEnabled = false
        //点击高亮
        pieChart.setHighlightPerTapEnabled(false)
        pieChart.setExtraOffsets(0f, 0f, 0f, 0f)
    }

}
