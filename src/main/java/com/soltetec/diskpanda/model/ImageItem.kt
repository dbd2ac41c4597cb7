/*
 * Holds an image url, height and width, and can be passed through an Android Parcel because each
 * field is written and read back in turn.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

data class ImageItem(val url: String? = null, val height: Int = 0, val width: Int = 0) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(height)
        parcel.writeInt(width)
    }



    companion object CREATOR : Parcelable.Creator<ImageItem> {
        override fun createFromParcel(parcel: Parcel): ImageItem {
            // The reads must follow the order in writeToParcel (url, height, width), since
            // swapping the two int reads would exchange height and width.
            return ImageItem(parcel.readString(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ImageItem?> {
            return arrayOfNulls(size)
        }
    }

}
