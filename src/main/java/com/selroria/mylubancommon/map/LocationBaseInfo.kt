/*
 * Holds an optional longitude, latitude and address and flattens them into a Parcel so they can
 * travel inside an Intent. Each coordinate is written as an int presence flag (0 absent, 1
 * present), followed by the double only when present, then the address string. ParcelCreator reads
 * the fields back in that same order, and the CREATOR field exposes it to the Parcelable
 * machinery.
 */
package com.selroria.mylubancommon.map

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class LocationBaseInfo(
        var longitude: Double? = null,
        var latitude: Double? = null,
        var address: String? = null
): Parcelable {
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Write order must match createFromParcel exactly; for example, a null longitude and a
         * latitude of 30.5 write 0, then 1 and 30.5, then the address.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                if (longitude == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        out.writeDouble(longitude!!)
                }
                if (latitude == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        out.writeDouble(latitude!!)
                }
                out.writeString(address)


        }

        class ParcelCreator : Parcelable.Creator<LocationBaseInfo> {
                override fun createFromParcel(parcel: Parcel): LocationBaseInfo {
                        // Kotlin evaluates arguments left to right, so the first flag/double pair
                        // becomes longitude and the second becomes latitude, mirroring
                        // writeToParcel.
                        return LocationBaseInfo(
                                if (parcel.readInt() == 0) null else parcel.readDouble(),
                                if (parcel.readInt() == 0) null else parcel.readDouble(),
                                parcel.readString()
                        )

                }

                override fun newArray(size: Int): Array<LocationBaseInfo?> {
                        return arrayOfNulls(size)

                }

        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<LocationBaseInfo> = ParcelCreator()
        }

}
