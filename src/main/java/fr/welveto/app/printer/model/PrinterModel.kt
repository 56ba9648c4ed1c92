/*
 * A printer record that Firebase maps by its name, manufacturer, spoolAmount, imageUri and uid,
 * and that Android can parcel with those same five fields. The spools list is kept out of both the
 * database and the parcel, so a caller must attach it after loading; isFullOfSpool compares that
 * attached list against the spoolAmount capacity. Equality and hashing include the attached
 * spools, while sorting uses only manufacturer and name, ignoring case.
 */
package fr.welveto.app.printer.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import fr.welveto.app.spool.model.SpoolModel

@IgnoreExtraProperties
data class PrinterModel(
    var name: String,
    var manufacturer: String,
    var spoolAmount: Int,
    var imageUri: String?,
    var uid: Long? = null
) : Parcelable, Comparable<PrinterModel> {

    /**
     * Excluding both getter and setter stops Firebase from writing or reading this list; a
     * parceled copy also comes back with spools null.
     */
    @get:Exclude
    @set:Exclude
    var spools: List<SpoolModel>? = null

    /**
     * False while spools is null. For example, spoolAmount 2 with two attached spools gives true,
     * and spoolAmount 0 with an empty list also gives true.
     */
    val isFullOfSpool: Boolean
        get() = spools != null && spools?.size!! >= spoolAmount

    constructor() : this("", "", 0, null, null)

    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long
    )

    /**
     * Overridden because data-class equality covers only constructor properties, and spools is
     * declared in the body; TextUtils.equals treats two nulls as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (PrinterModel::class.java != other?.javaClass) return false

        other as PrinterModel
        if (!TextUtils.equals(name, other.name)) return false
        if (!TextUtils.equals(manufacturer, other.manufacturer)) return false
        if (spoolAmount != other.spoolAmount) return false
        if (!TextUtils.equals(imageUri, other.imageUri)) return false
        if (uid != other.uid) return false
        if (spools != other.spools) return false

        return true
    }

    /**
     * Mixes the same six fields that equals compares, so equal printers produce the same hash.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + (imageUri?.hashCode() ?: 0)
        result = 31 * result + spoolAmount
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (spools?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SpoolModel(" +
                "uid='$uid', " +
                "name=$name, " +
                "manufacturer='$manufacturer', " +
                "spoolAmount='$spoolAmount', " +
                "spools=${spools?.size}" +
                ')'
    }

    override fun describeContents() = 0

    override
    /**
     * The write order must match the reads in the Parcel constructor; writeString accepts a null
     * imageUri.
     */
    fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(manufacturer)
        parcel.writeInt(spoolAmount)
        parcel.writeString(imageUri)
        parcel.writeValue(uid)
    }

    // Same manufacturer: order by name, otherwise by manufacturer (both case-insensitive)
    override fun compareTo(other: PrinterModel): Int {
        // For manufacturers "abc" and "ABC", names "x2" and "X1" are compared ignoring case, so
        // "X1" sorts first; printers differing only in letter case compare as 0 even though equals
        // reports them unequal.
        return if (manufacturer.equals(other.manufacturer, true)) {
            name.compareTo(other.name, true)
        } else {
            manufacturer.compareTo(other.manufacturer, true)
        }
    }

    companion object CREATOR : Parcelable.Creator<PrinterModel> {
        const val TABLE_NAME = "printers"

        const val COLUMN_NAME = "name"
        const val COLUMN_MANUFACTURER = "manufacturer"
        const val COLUMN_SPOOL_AMOUNT = "spoolAmount"
        const val COLUMN_IMAGE_URI = "imageUri"

        override fun createFromParcel(parcel: Parcel) = PrinterModel(parcel)

        override fun newArray(size: Int): Array<PrinterModel?> {
            return arrayOfNulls(size)
        }
    }
}
