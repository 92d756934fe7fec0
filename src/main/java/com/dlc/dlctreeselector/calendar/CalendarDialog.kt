/*
 * Shows two date pickers, both bounded by optional min and max dates, and reports the two picked
 * days as yyyy-MM-dd strings, earlier first. The bounds are applied when the view is built, so set
 * them before showing.
 */
package com.dlc.dlctreeselector.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.example.dangerouscargodriver.databinding.DialogCalendarBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 日期区间选择:在最早与最晚日期之间选开始日和结束日,确定后回调 yyyy-MM-dd 格式的开始、结束日期
 */
class CalendarDialog : DialogFragment() {
    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private var minTime: String? = null
    private var maxTime: String? = null
    private var mBackChick: ((String, String) -> Unit)? = null

    fun setSetMinTime(time: String) {
        minTime = time
    }

    fun setSetMaxTime(time: String) {
        maxTime = time
    }

    fun setMBackChick(backChick: (String, String) -> Unit) {
        mBackChick = backChick
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val vb = DialogCalendarBinding.inflate(inflater, container, false)
        listOf(vb.dpStart, vb.dpEnd).forEach { dp ->
            minTime?.let { dp.minDate = format.parse(it)!!.time }
            maxTime?.let { dp.maxDate = format.parse(it)!!.time }
        }
        vb.tvCancel.setOnClickListener { dismiss() }
        // Sorting the strings works because zero-padded yyyy-MM-dd text sorts in date order.
        vb.tvConfirm.setOnClickListener {
            // 开始日晚于结束日时互换
            val (start, end) = listOf(day(vb.dpStart), day(vb.dpEnd)).sorted()
            mBackChick?.invoke(start, end)
            dismiss()
        }
        return vb.root
    }

    private fun day(dp: DatePicker): String =
        format.format(Calendar.getInstance().apply { set(dp.year, dp.month, dp.dayOfMonth) }.time)
}
