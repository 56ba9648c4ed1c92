/*
 * A note record that the Firebase Realtime Database can map to and from its fields and that
 * Android can pass between components as a Parcelable. Notes sort by timestamp, earliest first.
 * The Parcel constructor reads the fields in the exact order writeToParcel writes them, so the two
 * must change together.
 */
package fr.welveto.app.notes.model

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class NoteModel(
    var label: String,
    var content: String,
    var spoolId: Long,
    var timestamp: Long,
    var uid: Long? = null
) : Parcelable, Comparable<NoteModel> {

    /**
     * Equal timestamps compare as 0 even when label or content differ.
     */
    override fun compareTo(other: NoteModel) = this.timestamp.compareTo(other.timestamp)

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(content)
        parcel.writeLong(spoolId)
        parcel.writeLong(timestamp)
        // writeValue stores a type tag with the value, so a null uid survives the round trip and
        // is read back by readValue with the as? Long cast.
        parcel.writeValue(uid)
    }

    companion object CREATOR : Parcelable.Creator<NoteModel> {
        const val TABLE_NAME = "notes"

        const val COLUMN_LABEL = "label"
        const val COLUMN_CONTENT = "content"
        const val COLUMN_SPOOL_ID = "spoolId"
        const val COLUMN_TIMESTAMP = "timestamp"

        override fun createFromParcel(parcel: Parcel): NoteModel {
            return NoteModel(parcel)
        }

        override fun newArray(size: Int): Array<NoteModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Firebase deserialization builds objects through a no-argument constructor and then sets
     * properties.
     */
    constructor() : this("", "", 0, 0, null)

    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readValue(Long::class.java.classLoader) as? Long
    )
}
