/*
 * Vehicle class that can travel in a Parcel or through Java serialization. Only class_id and
 * class_name are written to a Parcel, so isChick is false again after unparcelling. Equality and
 * hash use class_id alone.
 */
package com.example.dangerouscargodriver.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** 车辆类型;同一 class_id 视为同一类型,isChick 是界面上的选中状态 */
class TruckClass() : Parcelable, Serializable {
    var class_id: Int? = null
    var class_name: String? = null
    var isChick = false

    constructor(parcel: Parcel) : this() {
        // readValue paired with writeValue keeps a null id null rather than 0. The read order must
        // match the write order in writeToParcel.
        class_id = parcel.readValue(Int::class.java.classLoader) as Int?
        class_name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(class_id)
        parcel.writeString(class_name)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?) = other is TruckClass && other.class_id == class_id

    /**
     * A null id hashes to 0, which agrees with equals, since two null ids compare equal.
     */
    override fun hashCode() = class_id ?: 0

    companion object CREATOR : Parcelable.Creator<TruckClass> {
        override fun createFromParcel(parcel: Parcel) = TruckClass(parcel)
        override fun newArray(size: Int) = arrayOfNulls<TruckClass>(size)
    }
}
