/*
 * Goods entry that can travel in a Parcel and be stored as JSON by Gson.
 */
package com.example.dangerouscargodriver.bean

import android.os.Parcel
import android.os.Parcelable

/** 货物(危险品名称) */
class HazardousGoodsModel() : Parcelable {
    var goods_id: Int? = null
    var goods_name: String? = null
    var sg_class_id: Int? = null
    var sg_class_name: String? = null
    // 货物列表批量删除:是否显示勾选、是否选中
    @Transient var showClick = false
    @Transient var click = false

    /**
     * Reads fields in the same order writeToParcel writes them; sg_class_name is not carried and
     * comes back null.
     */
    constructor(parcel: Parcel) : this() {
        goods_id = parcel.readValue(Int::class.java.classLoader) as Int?
        goods_name = parcel.readString()
        sg_class_id = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(goods_id)
        parcel.writeString(goods_name)
        parcel.writeValue(sg_class_id)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<HazardousGoodsModel> {
        override fun createFromParcel(parcel: Parcel) = HazardousGoodsModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<HazardousGoodsModel>(size)
    }
}
