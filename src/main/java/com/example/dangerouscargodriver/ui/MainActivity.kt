/*
 * Home screen that adds one button per page at runtime. A button for a Fragment class swaps that
 * fragment into fl_container and pushes it onto the back stack. Any other class is started as an
 * Activity. A back-stack listener hides the entry list while a fragment is shown. It restores the
 * list and the home title when the stack empties, so both follow Back presses.
 */
package com.example.dangerouscargodriver.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.databinding.ActivityMainBinding
import com.example.dangerouscargodriver.ui.activity.union.UnionMembersActivity
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.data.ApprovalDataFragment
import com.example.dangerouscargodriver.ui.activity.entry.EmployeeEntryActivity
import com.example.dangerouscargodriver.ui.activity.options.VehicleInformationActivity
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PublishResourceStepOneNewFragment
import com.example.dangerouscargodriver.ui.activity.reimbursement.ReimbursementFromListActivity
import com.example.dangerouscargodriver.ui.activity.goods.ListOfGoodsActivity
import com.example.dangerouscargodriver.ui.activity.resource.cargo.CargoInformationActivity

/** 首页：每个页面一个入口 */
class MainActivity : AppCompatActivity() {
    lateinit var vb: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivityMainBinding.inflate(layoutInflater)
        setContentView(vb.root)
        vb.title.headTitle.text = "首页"
        vb.title.ibBack.visibility = View.GONE
        addEntries()
        // 显示页面片段时收起入口列表,返回后再显示
        supportFragmentManager.addOnBackStackChangedListener {
            // A count of 0 means every pushed fragment has been popped. For example, opening one
            // entry gives 1 and hides the list; Back returns the count to 0.
            val home = supportFragmentManager.backStackEntryCount == 0
            (vb.llEntries.parent as View).visibleOrGone(home)
            if (home) vb.title.headTitle.text = "首页"
        }
    }

    /** 各页面入口 */
    private fun addEntries() {
        addEntry("联盟成员", UnionMembersActivity::class.java)
        addEntry("车辆信息", VehicleInformationActivity::class.java)
        addEntry("员工入职", EmployeeEntryActivity::class.java)
        addEntry("发布货源", PublishResourceStepOneNewFragment::class.java)
        addEntry("报销设置", ReimbursementFromListActivity::class.java)
        addEntry("货物列表", ListOfGoodsActivity::class.java)
        addEntry("货物信息", CargoInformationActivity::class.java)
        addEntry("审批数据", ApprovalDataFragment::class.java)
    }

    fun addEntry(title: String, cls: Class<*>) {
        val button = Button(this)
        button.text = title
        button.setOnClickListener {
            // 页面片段显示在本页的容器里,其余打开页面
            if (Fragment::class.java.isAssignableFrom(cls)) {
                vb.title.headTitle.text = title
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_container, cls.newInstance() as Fragment).addToBackStack(null).commit()
            } else startActivity(Intent(this, cls))
        }
        vb.llEntries.addView(button)
    }
}
