/*
 * Parcelable creator that rebuilds a FeatureStatus from a parcel and makes null-filled arrays of
 * the requested size.
 */
package app.passport

import android.os.Parcel
import android.os.Parcelable

class FeatureStatusCreator : Parcelable.Creator<FeatureStatus> {
    override fun createFromParcel(parcel: Parcel): FeatureStatus = FeatureStatus(parcel)

    override fun newArray(size: Int): Array<FeatureStatus?> = arrayOfNulls(size)
}
