/*
 * Holds the holder's further details from DG11. Every field except tag is nullable and starts as
 * null, while tag starts at zero.
 */
package rentabex.verify.sdk.model

/** The holder's further details from DG11. */
class AdditionalPersonDetails {
    var custodyInformation: String? = null
    var fullDateOfBirth: String? = null
    var nameOfHolder: String? = null
    var otherNames: List<String>? = null
    var otherValidTDNumbers: List<String>? = null
    var permanentAddress: List<String>? = null
    /**
     * ScanSession copies this value into the passport session unchanged.
     */
    var personalNumber: String? = null
    var personalSummary: String? = null
    /**
     * ScanSession joins these parts with single spaces to make the place of birth it stores.
     */
    var placeOfBirth: List<String>? = null
    var profession: String? = null
    var proofOfCitizenship: ByteArray? = null
    var tag: Int = 0
    var tagPresenceList: List<Int>? = null
    var telephone: String? = null
    var title: String? = null
}
