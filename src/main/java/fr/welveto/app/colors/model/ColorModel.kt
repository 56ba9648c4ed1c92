/*
 * Holds a named color, with an optional uid, that can be passed through a Parcel and sorted by its
 * HSL values. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them, and CREATOR wraps that constructor for the framework. compareTo converts both colors to
 * HSL on every call and compares only the first component that differs.
 */
package fr.welveto.app.colors.model

import android.os.Parcel
import android.os.Parcelable
import androidx.core.graphics.ColorUtils
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class ColorModel(
    var color: Int,

    var name: String,

    var uid: Long? = null) : Parcelable, Comparable<ColorModel> {

    /**
     * Scales each HSL component by 100. For example, hues 200.0 and 200.5 become 20000 and 20050.
     */
    private fun getHSL(color: Int): FloatArray {

        return FloatArray(3).also {

            ColorUtils.colorToHSL(color, it)

            for (index in 0..2) {

                it[index] *= 100f }
        }
    }

    /**
     * Builds an all-default instance: color 0, an empty name and no uid.
     */
    constructor() : this(0, "", null)

    /**
     * A null string read back becomes an empty name. The uid comes back as null when it was
     * written as null or when the value read is not a Long.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readValue(Long::class.java.classLoader) as? Long)

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int) {

        parcel.also {

            it.writeInt(color)
            it.writeString(name)
            // writeValue records the value's type, so a null uid survives the round trip and
            // readValue in the Parcel constructor can return it.
            it.writeValue(uid)
        }
    }

    // Orders by hue, then saturation, then lightness
    override fun compareTo(other: ColorModel): Int {

        // Only color is compared, so two models with different names or uids but the same color
        // give 0, even though data-class equals treats them as different. Example: opaque red has
        // hue 0 and opaque green has hue 12000 after scaling, so red sorts before green whatever
        // their saturation or lightness.
        var result = 0

        getHSL(this.color).let { outHSL0 ->

            getHSL(other.color).let { outHSL1 ->

                val firstValue = if (outHSL0[0] == outHSL1[0]) {
                    if (outHSL0[1] == outHSL1[1]) {
                        outHSL0[2]

                    } else {
                        outHSL0[1]
                    }

                } else {
                    outHSL0[0]
                }

                val secondValue = if (outHSL0[0] == outHSL1[0]) {
                    if (outHSL0[1] == outHSL1[1]) {
                        outHSL1[2]

                    } else {
                        outHSL1[1]
                    }

                } else {
                    outHSL1[0]
                }

                result = firstValue.compareTo(secondValue)
            }
        }

        return result
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ColorModel> {

        const val TABLE_NAME = "colors"

        const val COLUMN_NAME = "name"

        const val COLUMN_COLOR = "color"

        override fun createFromParcel(parcel: Parcel): ColorModel {

            return ColorModel(parcel)
        }

        override fun newArray(size: Int): Array<ColorModel?> {

            return arrayOfNulls(size)
        }
    }
}
