/*
 * Carries spools parsed from JSON "result" along with the "terms" text, and can be flattened into
 * a Parcel for passing between Android components.
 */
package fr.welveto.app.corporate.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class FDSpoolsResultModel(
        @field:Json(name = "result") val spools: List<FDSpoolModel>,
        @field:Json(name = "terms") val terms: String
) : Parcelable {

    /**
     * Must read in writeToParcel's order, spools first and then terms; a null list or string falls
     * back to empty.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(FDSpoolModel.CREATOR) ?: arrayListOf(),
            parcel.readString() ?: "")

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(spools)
        parcel.writeString(terms)
    }

    /**
     * Android looks up this static CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<FDSpoolsResultModel> {
        override fun createFromParcel(parcel: Parcel): FDSpoolsResultModel = FDSpoolsResultModel(parcel)

        override fun newArray(size: Int): Array<FDSpoolsResultModel?> = arrayOfNulls(size)
    }
}
