package nfc

import android.content.Intent
import app.passport.IDoNfcScan
import app.passport.PassportSession
import app.verify.viewmodel.FormViewModel
import app.verify.viewmodel.MainViewModel
import rentabex.verify.sdk.model.Passport
import rentabex.verify.sdk.ui.NfcActivity
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity
import rentabex.verify.sdkNew.R

/** NfcScanSession and ScanSession are one thing. */
typealias NfcScanSession = ScanSession

/** Follows one chip read of [activity]: its progress, the chip found, and the passport read. */
class ScanSession(
    private val activity: NfcActivity,
    private val mainViewModel: MainViewModel,
    private val formViewModel: FormViewModel
) : IDoNfcScan {

    /**
     * The percentage goes to MainViewModel unchanged.
     */
    fun report(percent: Int) = mainViewModel.setProgress(percent)

    /** Called on the reader's thread: the status is shown on the UI thread. */
    fun deviceEngaged() = activity.runOnUiThread { activity.showStatus("Chip found, reading…") }

    /** The read failed: nothing is stored. */
    fun fail(error: Exception?) = activity.showError(error)

    /** Stores the read and goes on to the liveness step. */
    fun respond(passport: Passport) {
        val session = PassportSession.getInstance()
        passport.personDetails?.let {
            session.surname = it.primaryIdentifier
            // Stored as the chip gives it, '<' fillers included, unlike the scan's given names.
            session.givenNames = it.secondaryIdentifier
            session.sex = it.gender?.toString()
            // If the chip has no nationality, the one from the document scan is kept. The next
            // screen receives it.
            session.nationality = it.nationality ?: session.nationality
            session.issuingState = it.issuingState
            session.documentNumber = it.documentNumber
        }
        session.personalNumber = passport.additionalPersonDetails?.personalNumber
        session.placeOfBirth = passport.additionalPersonDetails?.placeOfBirth?.joinToString(" ")
        session.chipAuthData = passport.dg14File?.encoded
        // False both for mismatched hashes and for a missing verification status.
        formViewModel.passportValid.value = passport.verificationStatus?.hashesMatch == true
        formViewModel.photo.value = passport.face
        // Set after passportValid and photo, so the row it reveals already has the photo.
        formViewModel.nfcDone.value = true
        activity.showPassport(passport)
        val intent = Intent(activity, SkipNfcLiveNessActivity::class.java)
        // The nationality travels under the key named by doc_key.
        intent.putExtra(activity.getString(R.string.doc_key), session.nationality)
        activity.startActivity(intent)
    }
}
