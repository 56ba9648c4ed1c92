/*
 * A user's material entry holds a name, a material type key, a density and an optional uid. It can
 * be passed between screens as a Parcelable and sorted against other entries. Writing to and
 * reading from a Parcel follow the same field order. The companion is both the Parcelable creator
 * and the holder of table and column names.
 */
package fr.welveto.app.material.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class MaterialModel(
    var name: String,
    var material: String,
    var density: Float,
    var uid: Long? = null
) : Parcelable, Comparable<MaterialModel> {

  /**
   * Empty defaults with a null uid, so the class can be built without arguments.
   */
  constructor() : this("", "", 0f)

  fun getMaterialByKey(): Material = Material.getByKey(this.material)

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    parcel.writeString(material)
    parcel.writeFloat(density)
    parcel.writeValue(uid)
  }

  // Same material: order by name ignoring case; otherwise by material type order.
  override fun compareTo(other: MaterialModel) =
    if (TextUtils.equals(this.material, other.material)) {
      this.name.compareTo(other.name, true)
    } else {
      // Ordinal difference: "PLA" against "ABS" gives 0 - 1 = -1, and any unknown key sorts as
      // TYPE_OTHER, last.
      this.getMaterialByKey().ordinal - other.getMaterialByKey().ordinal
    }

  /**
   * Reads the fields in the order writeToParcel wrote them; a null string becomes empty, and uid,
   * written with writeValue, comes back null when absent.
   */
  @Suppress("UNCHECKED_CAST")
  constructor(parcel: Parcel): this(
      parcel.readString() ?: "",
      parcel.readString() ?: "",
      parcel.readFloat(),
      parcel.readValue(Long::class.java.classLoader) as? Long
  )

  companion object CREATOR: Parcelable.Creator<MaterialModel> {

    const val TABLE_NAME = "materials"
    const val COLUMN_NAME = "name"
    const val COLUMN_MATERIAL = "material"
    const val COLUMN_DENSITY = "density"

    override fun createFromParcel(parcel: Parcel) = MaterialModel(parcel)

    override fun newArray(size: Int) = arrayOfNulls<MaterialModel?>(size)
  }
}
