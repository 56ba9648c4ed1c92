/*
 * Wraps a versioned list of shops for Firebase and for Parcel passing. The version is written
 * before the list and is read back in that same order.
 */
package fr.welveto.app.shop.model

import android.os.Parcel
import android.os.Parcelable

import fr.welveto.app.base.persistence.CloudRecord

@com.google.firebase.database.IgnoreExtraProperties
data class ShopsModel(
        var version: Int? = 0,
        var shops: List<ShopModel>? = null) : Parcelable, CloudRecord {

    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.createTypedArrayList(ShopModel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version ?: 0)
        parcel.writeTypedList(shops)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopsModel> {
        override fun createFromParcel(parcel: Parcel): ShopsModel {
            return ShopsModel(parcel)
        }

        override fun newArray(size: Int): Array<ShopsModel?> {
            return arrayOfNulls(size)
        }
    }

}
