/*
 * Holds one input entry tied to a spool id, with a label, length, note and time, for Firebase and
 * for Parcel passing. Inputs sort oldest first by timestamp. The companion holds the table and
 * column names, which match the property names.
 */
package fr.welveto.app.spool.model

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class InputModel(
                      var spoolId: Long,
                      var label: String?,
                      var inputLength: Float,
                      var note: String?,
                      var timestamp: Long,
                      var uid: Long? = null) : Parcelable, Comparable<InputModel> {

    /**
     * Firebase uses this no-argument constructor to build the object before it sets the
     * properties, and every field starts at zero or null.
     */
    constructor() : this(0, null, 0.0f, null, 0, null)

    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readFloat(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readValue(Long::class.java.classLoader) as? Long) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(spoolId)
        parcel.writeString(label)
        parcel.writeFloat(inputLength)
        parcel.writeString(note)
        parcel.writeLong(timestamp)
        // writeValue keeps a null uid as null, so readValue in the parcel constructor gives null
        // back rather than a number.
        parcel.writeValue(uid)
    }

    /**
     * The order is ascending, so an input at 100 sorts before one at 200, which is the reverse of
     * ShopModel.
     */
    override fun compareTo(other: InputModel) = timestamp.compareTo(other.timestamp)

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InputModel> {
        const val TABLE_NAME: String = "inputs"

        const val COLUMN_INPUT_LABEL: String = "label"
        const val COLUMN_INPUT_LENGTH: String = "inputLength"
        const val COLUMN_NOTE: String = "note"
        const val COLUMN_SPOOL_ID: String = "spoolId"
        const val COLUMN_TIMESTAMP: String = "timestamp"

        override fun createFromParcel(parcel: Parcel): InputModel {
            return InputModel(parcel)
        }

        override fun newArray(size: Int): Array<InputModel?> {
            return arrayOfNulls(size)
        }
    }

}
