/*
 * Holds a FeatureLevel for each of five flags and carries them through an Android Parcel. Every
 * flag starts as UNKNOWN and may also be set to null, which survives the round trip. writeToParcel
 * and the Parcel constructor walk the fields in the same fixed order (SAC, BAC, AA, EAC, CA), so
 * any change to one side must be mirrored in the other.
 */
package app.passport

import android.os.Parcel
import android.os.Parcelable

class FeatureStatus() : Parcelable {

    var hasSAC: FeatureLevel? = FeatureLevel.UNKNOWN
    var hasBAC: FeatureLevel? = FeatureLevel.UNKNOWN
    var hasAA: FeatureLevel? = FeatureLevel.UNKNOWN
    var hasEAC: FeatureLevel? = FeatureLevel.UNKNOWN
    var hasCA: FeatureLevel? = FeatureLevel.UNKNOWN

    constructor(parcel: Parcel) : this() {
        // A leading 1 means an enum name follows. valueOf throws if that name is not a
        // FeatureLevel constant, and the !! throws if the string is null.
        hasSAC = if (parcel.readInt() == 1) FeatureLevel.valueOf(parcel.readString()!!) else null
        hasBAC = if (parcel.readInt() == 1) FeatureLevel.valueOf(parcel.readString()!!) else null
        hasAA = if (parcel.readInt() == 1) FeatureLevel.valueOf(parcel.readString()!!) else null
        hasEAC = if (parcel.readInt() == 1) FeatureLevel.valueOf(parcel.readString()!!) else null
        hasCA = if (parcel.readInt() == 1) FeatureLevel.valueOf(parcel.readString()!!) else null
    }

    fun markSacPresent() {
        hasSAC = FeatureLevel.PRESENT
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: hasSAC = PRESENT writes 1 and then "PRESENT", while hasSAC = null writes only 0 and
     * no string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (hasSAC != null) 1 else 0)
        hasSAC?.let { dest.writeString(it.name) }
        dest.writeInt(if (hasBAC != null) 1 else 0)
        hasBAC?.let { dest.writeString(it.name) }
        dest.writeInt(if (hasAA != null) 1 else 0)
        hasAA?.let { dest.writeString(it.name) }
        dest.writeInt(if (hasEAC != null) 1 else 0)
        hasEAC?.let { dest.writeString(it.name) }
        dest.writeInt(if (hasCA != null) 1 else 0)
        hasCA?.let { dest.writeString(it.name) }
    }

    override fun toString(): String {
        return "FeatureStatus(hasSAC=$hasSAC, hasBAC=$hasBAC, hasAA=$hasAA, hasEAC=$hasEAC, hasCA=$hasCA)"
    }

    companion object {
        @JvmField
        val CREATOR = FeatureStatusCreator()
    }
}
