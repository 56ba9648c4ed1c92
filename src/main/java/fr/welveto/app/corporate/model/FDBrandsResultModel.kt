/*
 * Holds a brand list and its terms text, read from the JSON keys "result" and "terms", and can be
 * written to and rebuilt from an Android Parcel so the pair can pass between components.
 */
package fr.welveto.app.corporate.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class FDBrandsResultModel(
        @field:Json(name = "result") val brands: List<FDBrandModel>,
        @field:Json(name = "terms") val terms: String
) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them, and a null list or string
     * becomes empty instead of failing.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(FDBrandModel.CREATOR) ?: arrayListOf(),
            parcel.readString() ?: "")

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(brands)
        parcel.writeString(terms)
    }

    override fun toString(): String = "FDBrandsResultModel(brands=$brands, terms='$terms')"

    companion object CREATOR : Parcelable.Creator<FDBrandsResultModel> {
        override fun createFromParcel(parcel: Parcel): FDBrandsResultModel = FDBrandsResultModel(parcel)

        override fun newArray(size: Int): Array<FDBrandsResultModel?> = arrayOfNulls(size)
    }
}
