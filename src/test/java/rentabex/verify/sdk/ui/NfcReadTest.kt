/*
 * Runs NfcActivity against a simulated passport chip. A Chip built from a fixed TD3 MRZ and an 8x8
 * JPEG is handed to ShadowIsoDep, and its CSCA is added to Flags.trustAnchors. read fills
 * PassportSession with the MRZ fields, builds the activity and calls hold. hold delivers an
 * ACTION_TECH_DISCOVERED intent and polls the status text until a finished state shows. tearDown
 * clears Koin, the session, the trust anchors and the shadow chip, since all of them are global.
 */
package rentabex.verify.sdk.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.nfc.NfcAdapter
import android.os.Looper.getMainLooper
import android.widget.ImageView
import android.widget.TextView
import app.passport.Flags
import app.passport.PassportSession
import app.verify.viewmodel.FormViewModel
import app.verify.viewmodel.MainViewModel
import chip.Chip
import chip.ShadowIsoDep
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import net.sf.scuba.data.Gender
import org.jmrtd.lds.icao.MRZInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import rentabex.verify.sdkNew.R

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowIsoDep::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured: a status of another height lays the screen out again
class NfcReadTest {
    /**
     * The document number and the birth and expiry dates are the BAC key inputs. The Chip derives
     * its keys from them, and read copies them into the session.
     */
    private val mrz = MRZInfo.createTD3MRZInfo(
        "P<", "UTO", "ERIKSSON", "ANNA MARIA", "L898902C3", "UTO", "740812", Gender.FEMALE, "340415", ""
    )
    private val face = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh chip with newly
     * generated keys, and alter in one test does not reach the others.
     */
    private val chip = Chip(mrz, face)
    /**
     * Resolved from Koin's global context on every read rather than once, because tearDown stops
     * Koin after each test.
     */
    private val form get() = GlobalContext.get().get<FormViewModel>()

    @After
    fun tearDown() {
        stopKoin()
        PassportSession.instance = null
        Flags.trustAnchors.clear()
        ShadowIsoDep.chip = null
    }

    /** Fills the session as the document scan does, opens the NFC screen, lets it draw and holds the chip to it. */
    private fun read(dateOfBirth: String = mrz.dateOfBirth, chip: Chip = this.chip): ActivityController<NfcActivity> {
        ShadowIsoDep.chip = chip
        // Trusts the CSCA that signed this chip's document-signer certificate.
        Flags.trustAnchors += chip.csca
        PassportSession.getInstance().apply {
            documentNumber = mrz.documentNumber
            // The chip keeps its own MRZ, so a different date here gives a BAC key the chip's MAC
            // check rejects.
            this.dateOfBirth = dateOfBirth
            dateOfExpiry = mrz.dateOfExpiry
            surname = mrz.primaryIdentifier
            givenNames = mrz.secondaryIdentifier
            nationality = mrz.nationality
        }
        val controller = Robolectric.buildActivity(NfcActivity::class.java).setup()
        return hold(controller)
    }

    /** Lets the screen draw, then holds the chip to it until the status says [done]. */
    private fun hold(controller: ActivityController<NfcActivity>, done: (String) -> Boolean = { it.startsWith("Chip read") || it.startsWith("Reading failed") }): ActivityController<NfcActivity> {
        shadowOf(getMainLooper()).idle()
        controller.newIntent(Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ShadowIsoDep.tag()))
        val status = controller.get().findViewById<TextView>(R.id.nfc_status)
        // Up to 301 polls about 50 ms apart, roughly 15 seconds. If done never matches, the loop
        // just ends and the test's assertions report the failure.
        for (i in 0..300) {
            shadowOf(getMainLooper()).idle()
            if (done(status.text.toString())) break
            // idle only runs what is queued on the main looper; the sleep gives work on other
            // threads time to progress.
            Thread.sleep(50)
        }
        return controller
    }

    @Test
    fun rightMrzReadsTheHolder() {
        val activity = read().get()
        // The holder line is given names, a space, the surname, a newline, then the document
        // number.
        assertEquals("ANNA MARIA ERIKSSON\nL898902C3", activity.findViewById<TextView>(R.id.nfc_holder).text.toString())
        assertNotNull((activity.findViewById<ImageView>(R.id.nfc_face).drawable as BitmapDrawable).bitmap)
        assertEquals(true, form.passportValid.value)
        assertEquals(100, GlobalContext.get().get<MainViewModel>().progress.value)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SkipNfcLiveNessActivity::class.java.name, next.component?.className)
        // The nationality from the MRZ is passed on under the doc_key extra.
        assertEquals("UTO", next.getStringExtra(activity.getString(R.string.doc_key)))
    }

    @Test
    fun wrongMrzStoresNothingAndTheRightOneReadsTheHolder() {
        // One year off from the chip's 740812, so BAC fails.
        val controller = read(dateOfBirth = "750812")
        val activity = controller.get()
        assertTrue(activity.findViewById<TextView>(R.id.nfc_status).text.startsWith("Reading failed"))
        assertNull(PassportSession.getInstance().dg1)
        assertEquals(false, form.nfcDone.value)
        PassportSession.getInstance().dateOfBirth = mrz.dateOfBirth
        // The same controller takes a second tag. Only "Chip read" ends the wait, because the
        // status may still show the earlier "Reading failed".
        hold(controller) { it.startsWith("Chip read") }
        assertEquals("ANNA MARIA ERIKSSON\nL898902C3", activity.findViewById<TextView>(R.id.nfc_holder).text.toString())
        assertEquals(SkipNfcLiveNessActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aRefusedChipAuthenticationFailsTheRead() {
        // This chip lists a chip-authentication key in DG14 but answers the chip-authentication
        // commands with 6D00.
        val activity = read(chip = Chip(mrz, face, dg14 = true)).get()
        assertTrue(activity.findViewById<TextView>(R.id.nfc_status).text.startsWith("Reading failed"))
        assertEquals(false, form.nfcDone.value)
    }

    @Test
    fun alteredDataGroupFailsItsHash() {
        // Byte 10 of DG1 is changed after the SOD was signed. BAC still succeeds because the chip
        // derives its keys from the MRZ object, so the read completes (nfcDone true) but the hash
        // check fails (passportValid false).
        chip.alter(1) { it[10] = 'X'.code.toByte() }
        read()
        assertEquals(true, form.nfcDone.value)
        assertEquals(false, form.passportValid.value)
    }
}
