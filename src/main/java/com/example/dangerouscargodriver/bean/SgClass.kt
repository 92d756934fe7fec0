/*
 * Category entry that can travel in a Parcel. Because equals is not overridden, two instances with
 * the same class_id count as different.
 */
package com.example.dangerouscargodriver.bean

import android.os.Parcel
import android.os.Parcelable

/** 危险品类别(也用作各筛选项);clickItem、isChick 是界面上的选中状态 */
class SgClass() : Parcelable {
    var class_id: Int? = null
    var class_name: String? = null
    var clickItem = false
    var isChick = false

    /**
     * Reads class_id and then class_name, the order in which writeToParcel writes them; the two
     * selection flags are not carried and come back false.
     */
    constructor(parcel: Parcel) : this() {
        class_id = parcel.readValue(Int::class.java.classLoader) as Int?
        class_name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(class_id)
        parcel.writeString(class_name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SgClass> {
        override fun createFromParcel(parcel: Parcel) = SgClass(parcel)
        override fun newArray(size: Int) = arrayOfNulls<SgClass>(size)
    }
}
