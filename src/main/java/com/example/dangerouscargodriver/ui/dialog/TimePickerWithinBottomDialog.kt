/*
 * Builds a new bottom sheet and two number pickers on every call. The day picker's index maps
 * straight into the days and dayLabels lists, and the hour picker's index maps into hourLabels.
 * Those lists and the picker ranges (0..6 and 0..23) must therefore stay the same length, or a
 * pick will read past a list.
 */
package com.example.dangerouscargodriver.ui.dialog

import androidx.fragment.app.Fragment
import com.example.dangerouscargodriver.databinding.DialogTimePickerBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** 底部时间选择:七天内的某天和整点;time 为 yyyy-MM-dd HH:mm:ss,showTime 为显示文字 */
object TimePickerWithinBottomDialog {

    fun show(fragment: Fragment, onPick: (time: String?, showTime: String?) -> Unit) {
        val dialog = BottomSheetDialog(fragment.requireContext())
        val vb = DialogTimePickerBinding.inflate(fragment.layoutInflater)
        // Each entry is a separate Calendar moved forward by 0 to 6 days from now. The time of day
        // stays the current time, but only the date part is formatted later.
        val days = (0..6).map { Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, it) } }
        // Indices 0, 1 and 2 get the fixed words for today, tomorrow and the day after. From index
        // 3 on, getOrNull returns null, so the label falls back to a month-day date.
        val dayLabels = days.mapIndexed { i, c ->
            listOf("今天", "明天", "后天").getOrNull(i) ?: SimpleDateFormat("MM月dd日", Locale.CHINA).format(c.time)
        }
        val hourLabels = (0..23).map { "%02d:00".format(it) }
        vb.npDay.apply { minValue = 0; maxValue = 6; displayedValues = dayLabels.toTypedArray() }
        // The hour picker opens on index 8, which is 08:00.
        vb.npHour.apply { minValue = 0; maxValue = 23; displayedValues = hourLabels.toTypedArray(); value = 8 }
        vb.tvConfirm.setOnClickListener {
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(days[vb.npDay.value].time)
            // Example: hour index 14 gives the date followed by "14:00:00" as the value, and the
            // day label followed by "14:00" as the display text.
            onPick("$day ${hourLabels[vb.npHour.value]}:00", "${dayLabels[vb.npDay.value]} ${hourLabels[vb.npHour.value]}")
            dialog.dismiss()
        }
        dialog.setContentView(vb.root)
        dialog.show()
    }
}
