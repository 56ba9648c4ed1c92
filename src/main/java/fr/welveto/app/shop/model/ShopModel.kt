/*
 * Holds one shop record that Firebase can fill from its data and that Android can pass in a
 * Parcel. The parcel constructor reads the fields in the same order that writeToParcel writes
 * them.
 */
package fr.welveto.app.shop.model

import android.os.Parcel
import android.os.Parcelable

import fr.welveto.app.base.persistence.CloudRecord

/**
 * Every parameter has a default, so a no-argument constructor exists for Firebase to build the
 * object, and keys with no matching property are skipped.
 */
@com.google.firebase.database.IgnoreExtraProperties
data class ShopModel(
        var name: String? = "",
        var description: String? = "",
        var shopUrl: String? = "",
        var logoUrl: String? = "",
        var timestamp: Long? = System.currentTimeMillis()) : Parcelable, Comparable<ShopModel>,
        CloudRecord {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(shopUrl)
        parcel.writeString(logoUrl)
        // A null timestamp is written as the current time, so a copy read back from the parcel
        // never has a null timestamp.
        parcel.writeLong(timestamp ?: System.currentTimeMillis())
    }

    // Newer shops sort first; a missing timestamp counts as the current time.
    override fun compareTo(other: ShopModel) = when {
        // With other at 200 and this at 100, the result is 1, so this shop sorts after other.
        other.timestamp ?: System.currentTimeMillis() > timestamp ?: System.currentTimeMillis() -> 1
        other.timestamp ?: System.currentTimeMillis() < timestamp ?: System.currentTimeMillis() -> -1
        else -> 0
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopModel> {
        override fun createFromParcel(parcel: Parcel): ShopModel {
            return ShopModel(parcel)
        }

        override fun newArray(size: Int): Array<ShopModel?> {
            return arrayOfNulls(size)
        }
    }


}
