/*
 * Reads an ICAO passport chip over NFC, turns its data groups into a Passport model, and hands the
 * result to a scan session. startPassportRead wraps readPassport in an RxJava Single that runs on
 * the io scheduler and delivers on the main thread. It calls deviceEngaged at subscription and
 * then either fail or respond. readPassport opens a PassportService on the tag's IsoDep channel,
 * lets PassportReader fetch the groups, and copies each present group into the Passport, raising
 * the session's report value between steps. Exceptions from the reading steps are returned in the
 * PassportDTO beside whatever was already filled in, and the service is closed in every case.
 */
package app.passport

import android.content.Context
import android.graphics.BitmapFactory
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.security.Security
import rentabex.verify.sdk.model.AdditionalDocumentDetails
import rentabex.verify.sdk.model.AdditionalPersonDetails
import rentabex.verify.sdk.model.Passport
import rentabex.verify.sdk.model.PersonDetails
import nfc.ScanSession
import org.jmrtd.PassportService
import org.jmrtd.lds.DisplayedImageInfo
import org.jmrtd.lds.icao.MRZInfo
import org.spongycastle.jce.provider.BouncyCastleProvider

// Puts the SpongyCastle provider first so the chip's crypto is handled by it
private val bouncyCastlePosition = Security.insertProviderAt(BouncyCastleProvider(), 1)

/**
 * Runs synchronously and blocks on NFC I/O, so it belongs off the main thread, as
 * startPassportRead arranges. passportCallback must be a ScanSession; otherwise the first cast
 * fails and that ClassCastException comes back in the DTO with a null passport.
 */
@Throws(Exception::class)
fun readPassport(
    passportCallback: IDoNfcScan,
    mrzInfo: MRZInfo,
    tag: Tag,
    mrtdTrustStore: SecurityConfig,
    context: Context
): PassportDTO {
    // Declared outside the try so that finally can close the service and the return can carry
    // partial results.
    var ps: PassportService? = null
    var passport: Passport? = null
    var exception: Exception? = null
    try {
        (passportCallback as ScanSession).report(5)
        Log.d("r", "handleTag")
        val isoDep = IsoDep.get(tag)
        // The timeout is in milliseconds, so each exchange may wait up to ten seconds before
        // IsoDep throws.
        isoDep.timeout = 10000
        val cardService = net.sf.scuba.smartcards.CardService.getInstance(isoDep)
        // The same maxBlockSize is also passed to PassportReader, so the service and the reader
        // use one block size.
        ps = PassportService(
            cardService, secureMessagingTransceiveLength(), paceTransceiveLength(),
            maxBlockSize(), false, true
        )
        // The service is opened before the reader is built. The reader's fields are read right
        // after construction, with no further call to it until performChipAuthentication.
        ps.open()
        val reader = PassportReader(ps, mrtdTrustStore, mrzInfo, maxBlockSize())
        // Assigned before filling, so a failure part way through leaves a partly populated
        // Passport for the DTO.
        passport = Passport()
        passport.apply {
            this.featureStatus = reader.featureStatus
            this.verificationStatus = reader.verificationStatus
            (passportCallback as ScanSession).report(15)
            this.sodFile = reader.sodFile
            // DG1 carries the MRZ. When it is absent, personDetails stays unset.
            reader.dg1?.let { dg1 ->
                dg1.mrzInfo.let {
                    this.personDetails = PersonDetails().apply {
                        this.dateOfBirth = it.dateOfBirth
                        this.dateOfExpiry = it.dateOfExpiry
                        this.documentCode = it.documentCode
                        this.documentNumber = it.documentNumber
                        this.optionalData1 = it.optionalData1
                        this.optionalData2 = it.optionalData2
                        this.issuingState = it.issuingState
                        this.primaryIdentifier = it.primaryIdentifier
                        this.secondaryIdentifier = it.secondaryIdentifier
                        this.nationality = it.nationality
                        this.gender = it.gender
                    }
                }
            }
            (passportCallback as ScanSession).report(20)
            // Each image group is decoded on its own, and a failure is only printed. The remaining
            // groups are still copied.
            reader.dg2?.let {
                try {
                    this.face = extractImage(context, it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Log.d("r", "handleTag:dg15 ${reader.dg15}   ${reader.verificationStatus}")
            reader.dg5?.let {
                try {
                    this.portrait = extractImage(context, it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            (passportCallback as ScanSession).report(40)
            // DG11 fields are copied one to one. When DG11 is absent, additionalPersonDetails
            // stays unset.
            reader.dg11?.let {
                this.additionalPersonDetails = AdditionalPersonDetails().apply {
                    this.custodyInformation = it.custodyInformation
                    this.fullDateOfBirth = it.fullDateOfBirth
                    this.nameOfHolder = it.nameOfHolder
                    this.otherNames = it.otherNames
                    this.otherValidTDNumbers = it.otherValidTDNumbers
                    this.permanentAddress = it.permanentAddress
                    this.personalNumber = it.personalNumber
                    this.personalSummary = it.personalSummary
                    this.placeOfBirth = it.placeOfBirth
                    this.profession = it.profession
                    this.proofOfCitizenship = it.proofOfCitizenship
                    this.tag = it.tag
                    this.tagPresenceList = it.tagPresenceList
                    this.telephone = it.telephone
                    this.title = it.title
                }
            }
            (passportCallback as ScanSession).report(60)
            reader.dg3?.let {
                try {
                    this.fingerprints = extractImage(context, it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            (passportCallback as ScanSession).report(70)

            Log.d("r", "handleTag: dg7" + reader.dg7)
            reader.dg7?.let {
                try {
                    Log.d("r", "handleTag: dg7" + it.images)
                    val imageInfo: List<DisplayedImageInfo> = it.images
                    // The isEmpty check guards iterator().next(), which would throw on an empty
                    // list. The first entry is only logged.
                    if (!imageInfo.isEmpty()) Log.d(
                        "TAG",
                        "doInBackground:dg7 " + imageInfo.iterator().next()
                    )
                    this.signature = extractImage(context, it)
                    Log.d("r", "handleTag: dg7" + this.signature)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("r", "handleTag: dg7" + e.message)
                }
            }

            (passportCallback as ScanSession).report(85)
            reader.dg12?.let {
                this.additionalDocumentDetails = AdditionalDocumentDetails().apply {
                    this.dateAndTimeOfPersonalization = it.dateAndTimeOfPersonalization
                    this.dateOfIssue = it.dateOfIssue
                    this.endorsementsAndObservations = it.endorsementsAndObservations
                    try {
                        // If decoding throws, for example because the byte array is null and
                        // it.size fails, the empty catch leaves imageOfFront unset. The other DG12
                        // fields are still copied.
                        this.imageOfFront = it.imageOfFront.let {
                            BitmapFactory.decodeByteArray(it, 0, it.size)
                        }

                    } catch (e: Exception) {
                    }
                    try {
                        this.imageOfRear = it.imageOfRear.let {
                            BitmapFactory.decodeByteArray(it, 0, it.size)
                        }

                    } catch (e: Exception) {
                    }
                    this.issuingAuthority = it.issuingAuthority
                    this.namesOfOtherPersons = it.namesOfOtherPersons
                    this.personalizationSystemSerialNumber = it.personalizationSystemSerialNumber
                    this.taxOrExitRequirements = it.taxOrExitRequirements
                }
                Log.d(
                    "r",
                    "handleTag:detail ${it.personalizationSystemSerialNumber}    ${it.dateAndTimeOfPersonalization}"
                )
            }
            // Runs after all groups are read. If it throws, report(100), both keys and dg14File
            // are skipped, but everything copied so far is kept.
            reader.performChipAuthentication()
            (passportCallback as ScanSession).report(100)
            this.rasPublicKey = reader.rasPublicKey
            this.ecdsaPublicKey = reader.ecdsaPublicKey
            this.dg14File = reader.dg14

        }

    } catch (e: Exception) {
        // The failure is handed back together with whatever was read so far
        exception = e
    } finally {
        try {
            // Close errors are only printed, so they cannot replace the exception caught from the
            // read.
            ps?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // The passport is null when the failure happened before it was created, and the exception is
    // null when every step succeeded.
    return PassportDTO(passport, exception)
}

/**
 * Returns the subscription; disposing it stops delivery of the result to the session.
 */
fun startPassportRead(
    passportCallback: ScanSession,
    mrzInfo: MRZInfo,
    tag: Tag,
    mrtdTrustStore: SecurityConfig,
    context: Context
): Disposable = io.reactivex.Single.fromCallable {
    readPassport(passportCallback, mrzInfo, tag, mrtdTrustStore, context)
}.doOnSubscribe {
    // Called once at subscription, before readPassport starts. Because it sits above subscribeOn,
    // it runs on the io thread.
    passportCallback.deviceEngaged()
}.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
    // A DTO with an exception always goes to fail, even if some data was read. respond is called
    // only when there is no exception and the passport is non-null.
    if (it.exception != null) passportCallback.fail(it.exception) else it.passport?.let { passportCallback.respond(it) }
}
