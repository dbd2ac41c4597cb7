/*
 * Data class that is also Parcelable, so a comment can travel in a Bundle; writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, since a mismatch shifts every
 * later value.
 */
package com.soltetec.diskpanda.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One comment on a file. comment holds its text in parts (a part with a uid is an @mention);
 * img_list its pictures; support the like count and support_status 1 when the user liked it;
 * reply the reply count; dateline the time in seconds; is_delete non-zero when removed.
 * itemType is the list's row type (0 the comment replied to, 1 a reply).
 */
data class ReviewItem(
    val comment_id: String? = null,
    val uid: String? = null,
    val username: String? = null,
    val avatar: String? = null,
    val comment: ArrayList<Comment>? = null,
    val img_list: ArrayList<ImageItem>? = null,
    var support: Int? = 0,
    var support_status: Int = 0,
    val reply: Int = 0,
    val dateline: Long = 0,
    val is_delete: Int = 0,
    var itemType: Int = 0,
    // The users this reply answers (uid and username), shown as "Reply @a @b".
    val at: ArrayList<Comment>? = null
) : Parcelable {

    /**
     * Thirteen writes in the constructor's parameter order; a new field must be added here and in
     * createFromParcel at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(comment_id)
        parcel.writeString(uid)
        parcel.writeString(username)
        parcel.writeString(avatar)
        // writeTypedList also accepts null, and createTypedArrayList then gives null back, so the
        // nullable lists survive the round trip.
        parcel.writeTypedList(comment)
        parcel.writeTypedList(img_list)
        // writeValue is used because support is Int? and writeInt could not carry null; it also
        // writes a type tag that readValue needs.
        parcel.writeValue(support)
        parcel.writeInt(support_status)
        parcel.writeInt(reply)
        parcel.writeLong(dateline)
        parcel.writeInt(is_delete)
        parcel.writeInt(itemType)
        parcel.writeTypedList(at)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up to rebuild Parcelables.
     */
    companion object CREATOR : Parcelable.Creator<ReviewItem> {
        /**
         * readValue returns Any?, so the cast to Int? keeps a null support null, and the typed
         * lists are rebuilt with the same CREATORs whose objects were written.
         */
        override fun createFromParcel(parcel: Parcel): ReviewItem {
            // read in write order
            return ReviewItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createTypedArrayList(Comment.CREATOR),
                parcel.createTypedArrayList(ImageItem.CREATOR),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.createTypedArrayList(Comment.CREATOR)
            )
        }

        override fun newArray(size: Int): Array<ReviewItem?> {
            return arrayOfNulls(size)
        }
    }
}
