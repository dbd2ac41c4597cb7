/*
 * Holds one purchase record as a Parcelable: writeToParcel flattens all nine fields in declaration
 * order, and the CREATOR companion rebuilds an instance by reading them back in that same order.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class PurchaseResult(
    var packageId: String? = null,
    val package_name: String? = null,
    var token: String? = null,
    var appPackageName: String? = null,
    var orderId: String? = null,
    val money: String? = null,
    val current_plan_expire: Long = 0,
    val payed: Int = 0,
    var autoRenew: Boolean = false,
) : Parcelable {

    /**
     * The write order is the wire format, so any reordering or new field here must be mirrored in
     * createFromParcel or every later read shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageId)
        parcel.writeString(package_name)
        parcel.writeString(token)
        parcel.writeString(appPackageName)
        parcel.writeString(orderId)
        parcel.writeString(money)
        parcel.writeLong(current_plan_expire)
        parcel.writeInt(payed)
        // The flag travels as an Int, 1 for true and 0 for false, and is decoded with != 0 on
        // read.
        parcel.writeInt(if (autoRenew) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurchaseResult> {
        override fun createFromParcel(parcel: Parcel): PurchaseResult {
            // Arguments are positional, so each read must match both the constructor parameter and
            // the write order; a string written as null reads back as null.
            return PurchaseResult(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PurchaseResult?> {
            return arrayOfNulls(size)
        }
    }
}
