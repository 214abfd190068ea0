/*
 * Makes a base class with no fields Parcelable: writing stores only a marker int, and reading that
 * marker back gives a fresh BaseBean or null.
 */
package com.lantetec.coteya.data

import android.os.Parcel
import android.os.Parcelable

open class BaseBean : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Creator reads this marker; any nonzero value builds a new instance.
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BaseBean> {

        override fun createFromParcel(parcel: Parcel): BaseBean? {
            return if (parcel.readInt() == 0) null else BaseBean()
        }

        override fun newArray(size: Int): Array<BaseBean?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseBean> = Creator()
    }
}
