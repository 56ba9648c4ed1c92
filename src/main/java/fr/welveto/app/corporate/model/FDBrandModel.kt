/*
 * Parcelable, JSON-mapped wrapper around a brand name that sorts case-insensitively using the
 * default locale, while equality and hashing stay case-sensitive.
 */
package fr.welveto.app.corporate.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.util.Locale

data class FDBrandModel(@field:Json(name = "brand") val brand: String): Parcelable, Comparable<FDBrandModel> {
	
	/**
	 * A null string read from the parcel becomes an empty brand.
	 */
	constructor(parcel: Parcel): this(parcel.readString() ?: "")
	
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(brand)
	}
	
	override fun describeContents(): Int = 0
	
	/**
	 * Example: "abs" and "ABS" compare as 0, but equals returns false for them.
	 */
	override fun compareTo(other: FDBrandModel): Int = low(brand).compareTo(low(other.brand))
	
	private fun low(value: String): String = value.toLowerCase(Locale.getDefault())
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// Requires an exact class match, so a subclass instance is never equal to this one.
		if (FDBrandModel::class.java != other?.javaClass) return false
		other as FDBrandModel
		if (brand != other.brand) return false
		return true
	}
	
	override fun hashCode(): Int = brand.hashCode()
	
	override fun toString(): String = "FDBrandModel(brand='$brand')"
	
	companion object CREATOR : Parcelable.Creator<FDBrandModel> {
		override fun createFromParcel(parcel: Parcel): FDBrandModel = FDBrandModel(parcel)
		
		override fun newArray(size: Int): Array<FDBrandModel?> = arrayOfNulls(size)
	}
	
}
