/*
 * Holds a gift's name, price, animation resource and id, and makes it Parcelable so it can be
 * passed in Intents or Bundles.
 */
package com.talnotec.app.data.models.response.live

import android.os.Parcel
import android.os.Parcelable

data class Gift (var name: String,
                 var price: Int,
                 var animationResource: Int,
                 var giftId: Int) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other mixes up values. A null name becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()) {      }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(price)
        parcel.writeInt(animationResource)
        parcel.writeInt(giftId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Gift> {
        override fun createFromParcel(parcel: Parcel): Gift {
            return Gift(parcel)
        }

        override fun newArray(size: Int): Array<Gift?> {
            return arrayOfNulls(size)
        }}
}
