/*
 * Reads the passport chip once a tag arrives, using the access details that the document scan left
 * in PassportSession. While the activity is in the foreground, foreground dispatch sends IsoDep
 * tags back to this instance through onNewIntent. onNewIntent builds a TD3 MRZInfo from the
 * session and starts the read with a ScanSession. ScanSession reports back through showStatus,
 * showPassport and showError. The reading field lets only one read run at a time, and showError
 * clears it so the next tag can start again.
 */
package rentabex.verify.sdk.ui

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.passport.Flags
import app.passport.PassportSession
import app.passport.SecurityConfig
import app.passport.startPassportRead
import app.verify.viewmodel.FormViewModel
import app.verify.viewmodel.MainViewModel
import io.reactivex.disposables.Disposable
import net.sf.scuba.data.Gender
import nfc.ScanSession
import org.jmrtd.lds.icao.MRZInfo
import org.koin.core.component.inject
import rentabex.verify.sdk.model.Passport
import rentabex.verify.sdkNew.R

/** Waits for the document's chip and reads it with the access key from the document scan. */
class NfcActivity : BaseActivity() {
    private val mainViewModel: MainViewModel by inject()
    private val formViewModel: FormViewModel by inject()
    private var reading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfc)
        val progress = findViewById<ProgressBar>(R.id.nfc_progress)
        // The progress LiveData is raw, so its value is cast to Int before it reaches the bar.
        mainViewModel.progress.observe(this) { progress.progress = it as Int }
        // Handles the launching intent too, so a tag that came with the launch starts a read; an
        // intent with no tag extra just returns.
        onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // SINGLE_TOP sends each tag intent to this running instance's onNewIntent instead of
        // stacking a new activity.
        val intent = Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The pending intent has to be mutable because the system adds the tag extras to it when
        // it fires.
        val pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE)
        // On a device with no NFC adapter this call is skipped; otherwise only tags that offer
        // IsoDep are dispatched here.
        NfcAdapter.getDefaultAdapter(this)?.enableForegroundDispatch(this, pending, null, arrayOf(arrayOf(IsoDep::class.java.name)))
    }

    override fun onPause() {
        super.onPause()
        // Foreground dispatch may be active only while the activity is resumed, so it is switched
        // off here.
        NfcAdapter.getDefaultAdapter(this)?.disableForegroundDispatch(this)
    }

    /** A tag with IsoDep starts a read, unless one is under way. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        @Suppress("DEPRECATION")
        val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) ?: return
        // A Disposable that is still live means a read is under way, so a second tag is ignored
        // until that read ends or fails.
        if (IsoDep::class.java.name !in tag.techList || reading?.isDisposed == false) return
        val session = PassportSession.getInstance()
        // The chip's basic access key comes from the document number, date of birth and date of
        // expiry. The remaining MRZ fields only fill the constructor, with the issuing state
        // falling back to nationality.
        val mrzInfo = MRZInfo.createTD3MRZInfo(
            "P<", session.issuingState ?: session.nationality, session.surname ?: "", session.givenNames ?: "",
            session.documentNumber, session.nationality, session.dateOfBirth, Gender.UNSPECIFIED, session.dateOfExpiry, ""
        )
        val securityConfig = SecurityConfig(emptySet<Any>(), Flags.trustAnchors, mutableListOf<Any>())
        // Keeping the Disposable lets onNewIntent reject overlapping tags and lets onDestroy stop
        // a read in flight.
        reading = startPassportRead(ScanSession(this, mainViewModel, formViewModel), mrzInfo, tag, securityConfig, this)
    }

    fun showStatus(text: String) {
        findViewById<TextView>(R.id.nfc_status).text = text
    }

    /** The holder read from the chip: name, document number and face. */
    fun showPassport(passport: Passport) {
        val person = passport.personDetails
        showStatus("Chip read")
        findViewById<TextView>(R.id.nfc_holder).text =
            "${person?.secondaryIdentifier?.replace('<', ' ')?.trim()} ${person?.primaryIdentifier}\n${person?.documentNumber}"
        findViewById<ImageView>(R.id.nfc_face).setImageBitmap(passport.face)
    }

    /** A failed read: the error is shown and the next tag starts again. */
    fun showError(error: Exception?) {
        // Clearing the reference lets the next tag pass the check in onNewIntent.
        reading = null
        // Shows the error's message, or the error itself when it has no message.
        showStatus("Reading failed: ${error?.message ?: error}. Hold the document again.")
    }

    override fun onDestroy() {
        // Disposing here stops a read that is still running, so it cannot call back into a
        // destroyed activity.
        reading?.dispose()
        super.onDestroy()
    }
}
