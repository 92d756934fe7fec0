/*
 * Tests the side filter dialog. show builds the dialog with time, class and optional weight lists
 * and displays it on MainActivity. click taps a view, or a row in one of the dialog's
 * RecyclerViews. Results are read from eventViewModel.sgSide on confirm or from
 * eventViewModel.removeSide on reset. With weights, the confirmed map uses load-time, weight,
 * class and payment keys. Without weights it uses tsh keys, and reset posts a different value.
 */
package com.example.dangerouscargodriver.publish

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.dialog.SideDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SideDialogTest {
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Ids follow position starting at 1, so the third name gets class_id 3.
     */
    private fun list(vararg names: String) = ArrayList(names.mapIndexed { i, n -> SgClass().apply { class_id = i + 1; class_name = n } })

    private fun show(heavy: Boolean): SideDialog {
        val dialog = SideDialog().newInstance(list("今天", "明天", "三天内"), list("爆炸品", "易燃液体", "毒害品"),
            if (heavy) list("0-10吨", "10-20吨", "20-32吨", "32吨以上") else null)
        dialog.show(main.supportFragmentManager, "side")
        ShadowLooper.idleMainLooper()
        return dialog
    }

    private fun SideDialog.click(id: Int, position: Int = -1) {
        val v = requireView().findViewById<View>(id)
        (if (position < 0) v else (v as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun withWeights_choicesGiveLoadTimesWeightClassesAndPayment() {
        show(true).apply {
            click(R.id.rv_time, 1); click(R.id.rv_class, 0); click(R.id.rv_class, 2)
            click(R.id.rv_heavy, 1); click(R.id.rv_payment_form, 0); click(R.id.tv_confirm)
        }
        val map = eventViewModel.sgSide.value!!
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.time
        // Time row 1 gives a load window from today to tomorrow. Only the first ten characters,
        // the date, are compared.
        assertEquals(day.format(Calendar.getInstance().time), map["load_start_time"]!!.take(10))
        assertEquals(day.format(tomorrow), map["load_end_time"]!!.take(10))
        // Weight row 1 ("10-20吨") splits into min 10 and max 20. Class rows 0 and 2 give ids
        // "1,3", and payment row 0 gives "1".
        assertEquals(listOf("10", "20", "1,3", "1"), listOf("sg_weight_min", "sg_weight_max", "sg_class_id", "payment_form").map { map[it] })
        // 单选项点第二次即取消,确定时不再发送
        show(true).apply {
            click(R.id.rv_time, 1); click(R.id.rv_time, 1); click(R.id.rv_heavy, 3); click(R.id.rv_heavy, 3)
            // 支付方式单选:改选后只留后选的,再点取消
            click(R.id.rv_payment_form, 0); click(R.id.rv_payment_form, 1)
            // Payment allows one choice, so selecting row 1 deselects row 0.
            assertEquals(listOf(false, true), paymentAdapter.adapterItems.map { it.itemIsSelected })
            click(R.id.rv_payment_form, 1); click(R.id.tv_confirm)
        }
        // Each single choice that was clicked twice is left out of the map, so its key reads null.
        assertEquals(listOf(null, null, null), listOf("load_start_time", "sg_weight_min", "payment_form").map { eventViewModel.sgSide.value!![it] })
        show(true).click(R.id.tv_remove)
        // Reset with weights posts "0". The variant without weights posts "1".
        assertEquals("0", eventViewModel.removeSide.value)
    }

    @Test
    fun withoutWeights_tshKeys_andResetOne() {
        val dialog = show(false)
        // Without a weight list the weight title is INVISIBLE, which keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, dialog.requireView().findViewById<View>(R.id.tv_heavy).visibility)
        dialog.apply { click(R.id.rv_time, 2); click(R.id.rv_class, 1); click(R.id.tv_confirm) }
        // Time row 2 gives tsh_start_day "3" and class row 1 gives tsh_sg_class "2". The map holds
        // nothing else.
        assertEquals(hashMapOf("tsh_start_day" to "3", "tsh_sg_class" to "2"), eventViewModel.sgSide.value)
        show(false).click(R.id.tv_remove)
        assertEquals("1", eventViewModel.removeSide.value)
    }
}
