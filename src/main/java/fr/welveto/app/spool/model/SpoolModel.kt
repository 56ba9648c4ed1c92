/*
 * Holds one filament spool's stored attributes, mapped to Firebase Realtime Database by property
 * name and passed between Android components as a Parcelable. Length, remaining length, weight,
 * percentage and price are computed on demand through FilamentCalculator. These figures come from
 * weight, diameter, a MaterialModel density and the summed lengths of the attached InputModel
 * entries. The excluded fields are outside the Firebase mapping, so the caller must attach
 * material and inputs before the computed figures reflect them. Parcel writing and reading must
 * keep the same field order.
 */
package fr.welveto.app.spool.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.spool.diff.FilamentCalculator
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import fr.welveto.app.material.model.MaterialModel
import fr.welveto.app.printer.model.PrinterModel
import kotlin.math.max
import kotlin.math.min

/**
 * Keys in a database snapshot that have no matching property are ignored during deserialization
 * instead of raising an error.
 */
@IgnoreExtraProperties
data class SpoolModel(
    var name: String,
    var manufacturer: String,
    var materialId: Long,
    var printerId: Long,
    var imageUri: String?,
    var diameter: Float,
    var weight: Int,
    var color: Int,
    var minTemp: Int,
    var maxTemp: Int,
    var minBedTemp: Int,
    var maxBedTemp: Int,
    var price: Float,
    var timestamp: Long,
    var uid: Long? = null
) : Parcelable, Comparable<SpoolModel> {

    /**
     * Excluding both accessors keeps this list out of the Firebase mapping, so it is only filled
     * from a parcel or by the caller.
     */
    @get:Exclude
    @set:Exclude
    var inputs: MutableList<InputModel>? = null

    @get:Exclude
    @set:Exclude
    var material: MaterialModel? = null

    @get:Exclude
    @set:Exclude
    var printer: PrinterModel? = null

    @get:Exclude
    @set:Exclude
    var notesCount: Int = 0

    /**
     * Firebase deserialization needs this no-argument constructor; note printerId starts at -1
     * while materialId starts at 0 and uid stays null.
     */
    constructor() : this(
        "", "", 0, -1L,
        null, 0.0f, 0, 0,
        0, 0, 0, 0, 0.0f, 0
    )

    /**
     * Reads values in exactly the order writeToParcel writes them; a null name or manufacturer
     * becomes an empty string, and readValue lets a null uid survive the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readLong(),
        parcel.readValue(Long::class.java.classLoader) as? Long
    ) {
        // The extras are read after the primary constructor in the same order they were written;
        // printer is never parceled, so it is null after unparceling.
        material = parcel.readParcelable(MaterialModel::class.java.classLoader)
        inputs = mutableListOf()
        // readList fills an existing list in place, which is why the empty list is created on the
        // line before.
        parcel.readList(inputs as List<*>, InputModel::class.java.classLoader)
        notesCount = parcel.readInt()
    }

    /**
     * Get length of filament, based on [weight] and [diameter] of said spool.
     * If material is provided, then use its density, if not then use the one attached to this spool.
     */
    fun getLength(material: MaterialModel? = this.material): Float {
        // Density comes from the argument, else this.material, else 0; because the default is
        // this.material, an explicit null still falls back to the attached material.
        return FilamentCalculator.lengthFromWeight(
            weight,
            diameter,
            if (material != null) {
                material.density
            } else {
                this.material?.density ?: 0.0f
            }
        )
    }

    /**
     * Get length of filament used, based on sums of inputs length.
     */
    fun getInputLength(): Float {
        // Sums every input length; a null or empty list yields 0, and inputs of 100 and 250.5
        // yield 350.5.
        var length = 0.0f
        inputs?.let { list ->
            if (list.isNotEmpty()) {
                list.forEach { input ->
                    length += input.inputLength
                }
            }
        }

        return length
    }

    /**
     * Get remaining length of filament, i.e. the spool length minus the inputs length.
     * If material is provided, then use its density, if not then use the one attached to this spool.
     */
    fun getRemainingLength(material: MaterialModel? = this.material): Float {
        // Not clamped, so inputs longer than the spool give a negative result.
        return getLength(material) - getInputLength()
    }

    /**
     * Get weight of filament used, according to sum of inputs length.
     */
    private fun getInputWeight(material: MaterialModel? = this.material): Int {
        // Converts the summed input length back to a weight using the same density fallback as
        // getLength.
        return FilamentCalculator.weightFromLength(
            getInputLength(),
            diameter,
            if (material != null) {
                material.density
            } else {
                this.material?.density ?: 0.0f
            }
        )
    }

    /**
     * Get remaining [weight] of filament, according to sum of inputs weight.
     */
    fun getRemainingWeight(material: MaterialModel? = this.material): Int {
        // For example, a 1000 g spool whose inputs convert to 250 g leaves 750; the result can go
        // negative.
        return weight - getInputWeight(material)
    }

    /**
     * Get % of filament remaining
     */
    fun getPercentRemaining(material: MaterialModel? = this.material): Float {
        // Unlike getLength, an explicit null material returns 0 here even when this.material is
        // set.
        material?.let {
            val length = getLength(material)
            // The ratio is clamped to 0..100, so a spool of length 330 with 99 remaining gives 30,
            // and overused spools give 0.
            return min(100.0f, max(0.0f, getRemainingLength(material) / length * 100.0f))
        }

        return 0.0f
    }

    /**
     * Get remaining [price] based on input
     */
    fun getRemainingPrice(material: MaterialModel? = this.material): Float {
        // Without a material, the full price is returned unscaled; otherwise remaining length,
        // full length and price go to FilamentCalculator.scaleByRatio.
        if (material != null) {
            return FilamentCalculator.scaleByRatio(
                getRemainingLength(material),
                getLength(material),
                price
            )
        } else {
            return price
        }
    }

    /**
     * Order here must mirror the Parcel constructor; printer is not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(manufacturer)
        parcel.writeLong(materialId)
        parcel.writeLong(printerId)
        parcel.writeString(imageUri)
        parcel.writeFloat(diameter)
        parcel.writeInt(weight)
        parcel.writeInt(color)
        parcel.writeInt(minTemp)
        parcel.writeInt(maxTemp)
        parcel.writeInt(minBedTemp)
        parcel.writeInt(maxBedTemp)
        parcel.writeFloat(price)
        parcel.writeLong(timestamp)
        parcel.writeValue(uid)
        parcel.writeParcelable(material, 0)
        parcel.writeList(inputs as List<Any?>?)
        parcel.writeInt(notesCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every constructor field plus material, inputs and notesCount but not printer;
     * TextUtils.equals treats two null strings as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        if (!TextUtils.equals(name, (other as SpoolModel).name)) return false
        if (!TextUtils.equals(manufacturer, other.manufacturer)) return false
        if (materialId != other.materialId) return false
        if (printerId != other.printerId) return false
        if (!TextUtils.equals(imageUri, other.imageUri)) return false
        if (diameter != other.diameter) return false
        if (weight != other.weight) return false
        if (color != other.color) return false
        if (minTemp != other.minTemp) return false
        if (maxTemp != other.maxTemp) return false
        if (minBedTemp != other.minBedTemp) return false
        if (maxBedTemp != other.maxBedTemp) return false
        if (price != other.price) return false
        if (timestamp != other.timestamp) return false
        if (uid != other.uid) return false
        if (material != other.material) return false
        if (inputs != other.inputs) return false
        if (notesCount != other.notesCount) return false

        return true
    }

    /**
     * Combines the same fields that equals compares, printer excluded, so objects that compare
     * equal produce the same hash.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + materialId.hashCode()
        result = 31 * result + printerId.hashCode()
        result = 31 * result + (imageUri?.hashCode() ?: 0)
        result = 31 * result + diameter.hashCode()
        result = 31 * result + weight
        result = 31 * result + color
        result = 31 * result + minTemp
        result = 31 * result + maxTemp
        result = 31 * result + minBedTemp
        result = 31 * result + maxBedTemp
        result = 31 * result + price.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (material?.hashCode() ?: 0)
        result = 31 * result + (inputs?.hashCode() ?: 0)
        result = 31 * result + notesCount
        return result
    }

    /**
     * Sort by manufacturer, then by name when manufacturers are the same.
     */
    override fun compareTo(other: SpoolModel): Int {
        // Both the equality test and the ordering ignore case.
        return if (manufacturer.equals(other.manufacturer, true)) {
            // For example, "Acme"/"PLA" against "acme"/"ABS" has matching manufacturers, so the
            // names decide and "ABS" sorts first.
            name.compareTo(other.name, true)
        } else {
            manufacturer.compareTo(other.manufacturer, true)
        }
    }

    /**
     * Shows the material and printer names and the input count rather than the full nested
     * objects.
     */
    override fun toString(): String {
        return "SpoolModel(uid='$uid', name=$name, " +
                "manufacturer='$manufacturer', materialId=$materialId, " +
                "material=${material?.name}, printerId=$printerId, printer=${printer?.name}, " +
                "diameter=$diameter, weight=$weight, color=$color, minTemp=$minTemp, " +
                "maxTemp=$maxTemp, minBedTemp=$minBedTemp, " +
                "maxBedTemp=$maxBedTemp, price=$price, timestamp=$timestamp, " +
                "inputs=${inputs?.size} notesCount=$notesCount)"
    }

    /**
     * Naming the companion CREATOR exposes the static field Android looks up to rebuild Parcelable
     * objects; the column constants equal the property names used as database keys.
     */
    companion object CREATOR : Parcelable.Creator<SpoolModel> {
        const val TABLE_NAME = "spools"
        const val COLUMN_NAME = "name"
        const val COLUMN_MANUFACTURER = "manufacturer"
        const val COLUMN_MATERIAL = "materialId"
        const val COLUMN_PRINTER = "printerId"
        const val COLUMN_IMAGE_URI = "imageUri"
        const val COLUMN_DIAMETER = "diameter"
        const val COLUMN_WEIGHT = "weight"
        const val COLUMN_COLOR = "color"
        const val COLUMN_MIN_TEMP = "minTemp"
        const val COLUMN_MAX_TEMP = "maxTemp"
        const val COLUMN_MIN_BED_TEMP = "minBedTemp"
        const val COLUMN_MAX_BED_TEMP = "maxBedTemp"
        const val COLUMN_PRICE = "price"
        const val COLUMN_TIMESTAMP = "timestamp"

        override fun createFromParcel(parcel: Parcel): SpoolModel {
            return SpoolModel(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires for
         * typed arrays.
         */
        override fun newArray(size: Int): Array<SpoolModel?> {
            return arrayOfNulls(size)
        }
    }

}
