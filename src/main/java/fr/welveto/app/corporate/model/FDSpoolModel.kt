/*
 * Parcelable, JSON-mapped spool entry holding a name, its diameters and a relative URL path.
 * Entries sort by name, and getUrl turns the path into a full link using a string resource.
 */
package fr.welveto.app.corporate.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.printing3d.spoolsmanager.R
import com.squareup.moshi.Json

data class FDSpoolModel(@field:Json(name = "name") val name: String,
						@field:Json(name = "diameters") val diameters: List<Float>,
						@field:Json(name = "url") private var urlPath: String) : Parcelable,
																			Comparable<FDSpoolModel> {
	
	/**
	 * Reads in the same order as writeToParcel: the name, then the diameters filled into the empty
	 * list, then the path.
	 */
	constructor(parcel: Parcel): this(parcel.readString() ?: "", ArrayList(0), "") {
		parcel.readList(diameters, Float::class.java.classLoader)
		urlPath = parcel.readString() ?: ""
	}
	
	/**
	 * Joins the two strings with no separator, so urlPath must carry any slash it needs.
	 */
	fun getUrl(context: Context): String = context.getString(R.string.fd_website_url) + urlPath
	
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(name)
		parcel.writeList(diameters)
		parcel.writeString(urlPath)
	}
	
	override fun describeContents(): Int = 0
	
	override fun compareTo(other: FDSpoolModel): Int = name.compareTo(other.name)
	
	companion object CREATOR : Parcelable.Creator<FDSpoolModel> {
		override fun createFromParcel(parcel: Parcel): FDSpoolModel = FDSpoolModel(parcel)
		
		override fun newArray(size: Int): Array<FDSpoolModel?> = arrayOfNulls(size)
	}
	
}
