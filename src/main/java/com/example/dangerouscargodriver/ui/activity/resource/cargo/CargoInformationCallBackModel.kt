/*
 * Carries the cargo selections between the cargo screen and its caller as a Parcelable. The
 * secondary constructor must read the fields back in exactly the order writeToParcel writes them:
 * goods, category, weight, truck list. The weight is not null-safe across a round trip.
 */
package com.example.dangerouscargodriver.ui.activity.resource.cargo

import android.os.Parcel
import android.os.Parcelable
import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClass

/**
 *
 * 回调值 - 货物信息
 *
 *
 */
class CargoInformationCallBackModel() : Parcelable {

    /**货物名称**/
    var mHazardousGoodsModel:HazardousGoodsModel? = null

    /**货物类别**/
    var mSgClass:SgClass? = null

    /**可以用车类型**/
    var mTruckClassList:ArrayList<TruckClass>? = null

    /**重量**/
    var mWeight:Double? = null


    /**
     * The reads mirror writeToParcel field for field; swapping any two of them would misread the
     * stream.
     */
    constructor(parcel: Parcel) : this() {
        mHazardousGoodsModel = parcel.readParcelable(HazardousGoodsModel::class.java.classLoader)
        mSgClass = parcel.readParcelable(SgClass::class.java.classLoader)
        mWeight = parcel.readDouble()
        mTruckClassList = parcel.createTypedArrayList(TruckClass.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(mHazardousGoodsModel, flags)
        parcel.writeParcelable(mSgClass, flags)
        // A null weight is written as 0.0, so after unparcelling it comes back as 0.0 rather than
        // null.
        parcel.writeDouble(mWeight ?: 0.0)
        // A null list is written as a marker, which createTypedArrayList turns back into null.
        parcel.writeTypedList(mTruckClassList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CargoInformationCallBackModel> {
        override fun createFromParcel(parcel: Parcel): CargoInformationCallBackModel {
            return CargoInformationCallBackModel(parcel)
        }

        override fun newArray(size: Int): Array<CargoInformationCallBackModel?> {
            return arrayOfNulls(size)
        }
    }


}
