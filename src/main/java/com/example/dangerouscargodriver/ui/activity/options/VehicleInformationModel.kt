/*
 * Plain holder for vehicle choices: truck type, list of cargo classes and weight, each null until
 * set.
 */
package com.example.dangerouscargodriver.ui.activity.options

import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClass

/** 车辆信息页的结果:车辆类型、承运类别、载重量 */
class VehicleInformationModel {
    var mTruckClass: TruckClass? = null
    var mSgClass: ArrayList<SgClass>? = null
    var mWeight: Double? = null
}
