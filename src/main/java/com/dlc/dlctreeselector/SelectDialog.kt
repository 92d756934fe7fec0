/*
 * Shows a list as a grid of tappable text cells and returns the picked entries through a callback.
 * Set the setters and dialogStyle before showing, since onCreateDialog and onCreateView read them
 * when they build the dialog. Tapping a cell runs pick on the shared chosen list, then redraws
 * every cell's background from that list. Confirm converts chosen into SgClass objects for
 * backchickList.
 */
package com.dlc.dlctreeselector

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.DialogSelectBinding
import com.example.dangerouscargodriver.ext.toast
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 选择弹窗:按列数排成网格显示各项的 class_name,最多选 maximum 项(为 1 时单选),
 * 确认后以 SgClass(class_id、class_name)的 ArrayList 交回所选项。树形模式按给定列表原样显示。
 * 所选项保存在弹窗对象里,再次显示时仍在。
 */
class SelectDialog<T> : DialogFragment() {
    var dialogStyle = DialogStyle.CENTER
    private var data: List<T> = emptyList()
    private var spanCount = 3
    private var maximum = 1
    private var treeArray = false
    private var marginEnd = 0f
    private var marginBottom = 0f
    private var getTitle: ((TextView) -> Unit)? = null
    private var backchickList: ((List<T>) -> Unit)? = null
    /**
     * Never cleared, so earlier picks stay highlighted when the same instance is shown again.
     */
    private val chosen = mutableListOf<T>()

    fun setData(list: List<T>?) { data = list ?: emptyList() }
    fun setSpanCount(count: Int) { spanCount = count }
    fun setMaximum(max: Int) { maximum = max }
    fun setTreeArray(tree: Boolean) { treeArray = tree }
    fun setItemMarginEnd(dp: Float) { marginEnd = dp }
    fun setItemMarginBottom(dp: Float) { marginBottom = dp }
    fun setGetTitle(block: (TextView) -> Unit) { getTitle = block }
    fun setBackchickList(block: (List<T>) -> Unit) { backchickList = block }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        if (dialogStyle == DialogStyle.BOTTOM) BottomSheetDialog(requireContext()) else super.onCreateDialog(savedInstanceState)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val vb = DialogSelectBinding.inflate(inflater, container, false)
        getTitle?.invoke(vb.tvTitle)
        vb.glList.columnCount = spanCount
        // dp values are multiplied by density, so a 10 dp margin at density 3 becomes 30 px.
        val density = resources.displayMetrics.density
        data.forEach { item ->
            vb.glList.addView(TextView(requireContext()).apply {
                text = item.field("class_name")?.toString()
                textSize = 14f
                setPadding(0, (8 * density).toInt(), 0, (8 * density).toInt())
                gravity = Gravity.CENTER
                draw(item)
                // All cells are redrawn because a single-choice swap changes another cell's
                // highlight.
                setOnClickListener { pick(item); vb.glList.forEachCell { cell, t -> cell.draw(t) } }
            }, GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply {
                // Zero width plus column weight 1 splits the width equally among the columns.
                width = 0
                rightMargin = (marginEnd * density).toInt()
                bottomMargin = (marginBottom * density).toInt()
            })
        }
        vb.tvConfirm.setOnClickListener {
            if (chosen.isEmpty()) return@setOnClickListener "请选择".toast()
            @Suppress("UNCHECKED_CAST")
            backchickList?.invoke(ArrayList(chosen.map { it.toSgClass() }) as ArrayList<T>)
            dismiss()
        }
        return vb.root
    }

    private fun pick(item: T) {
        when {
            // Tapping a chosen item removes it; matching uses equals, which SgClass leaves as
            // identity.
            chosen.remove(item) -> {}
            maximum == 1 -> { chosen.clear(); chosen.add(item) }
            // At the limit the tap is refused: with maximum 3 and three already chosen, a fourth
            // is not added.
            chosen.size >= maximum -> "最多选择${maximum}项".toast()
            else -> chosen.add(item)
        }
    }

    private fun TextView.draw(item: T) =
        setBackgroundResource(if (item in chosen) R.drawable.bg_lin_job_10 else R.drawable.bg_log_rounded_f7f7f7_10)

    private fun GridLayout.forEachCell(block: (TextView, T) -> Unit) =
        data.forEachIndexed { i, t -> block(getChildAt(i) as TextView, t) }

    /**
     * Builds the getter name, so class_name calls getClass_name; getMethod throws
     * NoSuchMethodException when T has no such public getter.
     */
    private fun T.field(name: String): Any? = (this as Any).javaClass.getMethod("get" + name.replaceFirstChar { it.uppercase() }).invoke(this)

    /**
     * An SgClass item passes through as the same object; any other item is copied into a new
     * SgClass.
     */
    private fun T.toSgClass(): SgClass = this as? SgClass ?: SgClass().also {
        it.class_id = field("class_id") as Int?
        it.class_name = field("class_name") as String?
    }
}
