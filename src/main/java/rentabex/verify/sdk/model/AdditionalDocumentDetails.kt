/*
 * Holds the document's further details from DG12. Every field is nullable and starts as null, so
 * any field the chip read does not fill stays null for readers.
 */
package rentabex.verify.sdk.model

import android.graphics.Bitmap

/** The document's further details from DG12. */
class AdditionalDocumentDetails {
    var dateAndTimeOfPersonalization: String? = null
    var dateOfIssue: String? = null
    var endorsementsAndObservations: String? = null
    var imageOfFront: Bitmap? = null
    var imageOfRear: Bitmap? = null
    var issuingAuthority: String? = null
    var namesOfOtherPersons: List<String>? = null
    var personalizationSystemSerialNumber: String? = null
    var taxOrExitRequirements: String? = null
}
