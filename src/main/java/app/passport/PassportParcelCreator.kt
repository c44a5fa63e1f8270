/*
 * A Parcelable.Creator that rebuilds a PassportParcel from a Parcel and allocates arrays of nulls
 * of the requested size.
 */
package app.passport

import android.os.Parcel
import android.os.Parcelable

class PassportParcelCreator : Parcelable.Creator<PassportParcel> {

    override fun createFromParcel(pc: Parcel): PassportParcel {
        return PassportParcel(pc)
    }

    override fun newArray(size: Int): Array<PassportParcel?> {
        return arrayOfNulls(size)
    }
}
