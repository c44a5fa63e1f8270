/*
 * Holds the holder's details as DG1's machine-readable zone gives them. All fields are nullable
 * and start as null.
 */
package rentabex.verify.sdk.model

import net.sf.scuba.data.Gender

/** The holder as DG1's machine-readable zone gives it. */
class PersonDetails {
    var dateOfBirth: String? = null
    var dateOfExpiry: String? = null
    var documentCode: String? = null
    var documentNumber: String? = null
    var optionalData1: String? = null
    var optionalData2: String? = null
    var issuingState: String? = null
    /**
     * ScanSession stores this as the surname.
     */
    var primaryIdentifier: String? = null
    /**
     * ScanSession stores this as the given names, and NfcActivity shows it with its '<' fillers
     * turned into spaces.
     */
    var secondaryIdentifier: String? = null
    var nationality: String? = null
    var gender: Gender? = null
}
