/*
 * Holds one share-file notice and flattens it into an Android Parcel so it can be passed between
 * components. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the
 * same order. The nested data is guarded by an int marker. Unlike the other models, this is the
 * only one here that is Parcelable.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class ShareFileNotice(
    var uid: String? = null,
    val id: String? = null,
    var pk: String? = null,
    val type: String? = null,
    var add_time: Long = 0L,
    var data: ShareFileData? = null,
    var is_read: Int = 0,
    val desc: String? = null,
    var viewType: Int = 0
) : Parcelable {

    /**
     * Write order is the parcel layout. Adding or moving a property means changing
     * createFromParcel at the same position, or every later read is shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(id)
        parcel.writeString(pk)
        parcel.writeString(type)
        parcel.writeLong(add_time)
        // Writes 0 for null and 1 for present, so the reader knows whether the ShareFileData bytes
        // follow.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(is_read)
        parcel.writeString(desc)
        parcel.writeInt(viewType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Android's Parcelable lookup its required static field.
     */
    companion object CREATOR : Parcelable.Creator<ShareFileNotice> {
        override fun createFromParcel(parcel: Parcel): ShareFileNotice {
            return ShareFileNotice(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                // a non-zero marker means the nested data follows
                parcel.readInt().let { data ->
                    if (data != 0)
                        ShareFileData.CREATOR.createFromParcel(parcel)
                    else null
                },
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ShareFileNotice?> {
            return arrayOfNulls(size)
        }
    }
}
