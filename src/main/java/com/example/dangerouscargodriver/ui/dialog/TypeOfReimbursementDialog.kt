/*
 * Shows the given cost types as tappable rows in a dialog fragment, one TextView per entry, added
 * to llTypes in list order. Each row holds its own entry and hands it to onPick when tapped.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.bean.CostTypeModel
import com.example.dangerouscargodriver.databinding.DialogTypeOfReimbursementBinding

/** 选择报销类型:点一项回调并关闭 */
class TypeOfReimbursementDialog(
    private val list: List<CostTypeModel>,
    private val onPick: (CostTypeModel) -> Unit
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val vb = DialogTypeOfReimbursementBinding.inflate(inflater, container, false)
        // An empty list leaves the container with no rows, so nothing can be picked and the dialog
        // must be closed another way.
        list.forEach { model ->
            vb.llTypes.addView(TextView(requireContext()).apply {
                text = model.cost_type
                textSize = 15f
                // Only vertical padding is added: 10dp above and below, converted to pixels.
                setPadding(0, SizeUtils.dp2px(10f), 0, SizeUtils.dp2px(10f))
                setOnClickListener {
                    onPick(model)
                    // The callback runs before dismiss is called.
                    dismiss()
                }
            })
        }
        return vb.root
    }
}
