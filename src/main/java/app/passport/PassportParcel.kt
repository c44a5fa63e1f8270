/*
 * Parcelable type; @JvmField exposes CREATOR as the static field that Android's parceling looks
 * up.
 */
package app.passport

import android.os.Parcel
import android.os.Parcelable

class PassportParcel(parcel: Parcel) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR = PassportParcelCreator()
    }
}
