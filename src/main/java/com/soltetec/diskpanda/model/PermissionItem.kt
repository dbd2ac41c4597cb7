/*
 * Carries a permission's type, descriptions, resource id and title, and implements Parcelable so
 * an item can be written to a Parcel and rebuilt from it.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class PermissionItem(
    val type: String? = null,
    val desc: String? = null,
    val settingDesc: String? = null,
    var resId: Int = -1,
    var title: String? = null
) : Parcelable {

    /**
     * Write order must match the reads in createFromParcel, because a Parcel is read back
     * sequentially.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(desc)
        out.writeString(settingDesc)
        out.writeInt(resId)
        out.writeString(title)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PermissionItem> {
            // Rebuilds an item by reading fields in exactly the order writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel) = PermissionItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<PermissionItem>(size)
        }
    }
}
