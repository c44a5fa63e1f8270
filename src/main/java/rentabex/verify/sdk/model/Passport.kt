/*
 * Holds what a passport chip read yields. Every field is nullable and starts as null, so a
 * consumer such as ScanSession must handle each part being absent.
 */
package rentabex.verify.sdk.model

import android.graphics.Bitmap
import app.passport.FeatureStatus
import app.passport.VerificationStatus
import java.security.PublicKey
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.DG14File

/** What a passport chip read yields. */
class Passport {
    var featureStatus: FeatureStatus? = null
    /**
     * ScanSession counts the passport as valid only when hashesMatch is true, so null counts as
     * not valid.
     */
    var verificationStatus: VerificationStatus? = null
    var sodFile: SODFile? = null
    var personDetails: PersonDetails? = null
    var face: Bitmap? = null
    var portrait: Bitmap? = null
    var additionalPersonDetails: AdditionalPersonDetails? = null
    var fingerprints: Bitmap? = null
    var signature: Bitmap? = null
    var additionalDocumentDetails: AdditionalDocumentDetails? = null
    var rasPublicKey: PublicKey? = null
    var ecdsaPublicKey: PublicKey? = null
    /**
     * ScanSession stores the encoded form of this file as the session's chip authentication data.
     */
    var dg14File: DG14File? = null
}
