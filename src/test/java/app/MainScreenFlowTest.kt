/*
 * Drives MainScreen from its instructions through the document capture to the next screen. The
 * camera permission, the camera app's result and the recognizer's text are all scripted.
 * DocumentTextRecognizer.install returns a recognizer that answers a given picture with given MRZ
 * lines, so each test decides what is "read". PassportSession, Flags and Koin are global, so setUp
 * and tearDown reset them and no test inherits another's state.
 */
package app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import app.passport.Flags
import app.passport.PassportSession
import app.verify.viewmodel.FormViewModel
import app.verify.viewmodel.MainViewModel
import host.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import recognizer.DocumentTextRecognizer
import rentabex.verify.sdk.ui.MainScreen
import rentabex.verify.sdk.ui.NfcActivity
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

@RunWith(RobolectricTestRunner::class)
class MainScreenFlowTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A plain 88 by 60 picture is enough, because the text comes from the scripted recognizer and
     * not from the pixels.
     */
    private val picture = Bitmap.createBitmap(88, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.LTGRAY) }
    private lateinit var recognizer: DocumentTextRecognizer

    @Before
    fun setUp() {
        // Clearing the singleton makes each test begin with an empty session, so fields stored by
        // an earlier test cannot leak in.
        PassportSession.instance = null
        recognizer = DocumentTextRecognizer.install()
    }

    @After
    fun tearDown() {
        // Both flags are global, so they are restored here to keep the tests that change them from
        // affecting later tests.
        Flags.showInstructions = true
        Flags.nfcEnabled = true
        stopKoin()
    }

    private fun open(grant: Boolean = true): Activity {
        // With the permission granted before creation, the screen goes straight on; without it,
        // the screen asks, which is what the refused-camera test needs.
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(MainScreen::class.java).setup().get()
    }

    /** The camera app hands the picture back to the capture the screen started. */
    private fun takePicture(activity: Activity) {
        Screen.tap(activity, "Capture document")
        // The screen has to start the platform's image capture for a result, and the camera app's
        // reply carries the picture in the data extra, as a thumbnail reply does.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("android.media.action.IMAGE_CAPTURE", request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("data", picture))
        Screen.settle()
    }

    @Test
    fun instructionsLeadToScanningAndTheReadDocumentToTheChipScreen() {
        // These two 44-character lines form a TD3 passport MRZ.
        recognizer.show(picture, "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10")
        val activity = open()
        assertTrue(Screen.texts(activity).contains("Scan your document"))
        Screen.tap(activity, "Start")
        takePicture(activity)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(NfcActivity::class.java.name, next.component!!.className)
        // The next screen receives the three-letter state code from the MRZ under the doc_key
        // extra.
        assertEquals("UTO", next.getStringExtra("doc_key"))
        val session = PassportSession.getInstance()
        assertEquals("L898902C3", session.documentNumber)
        assertEquals("740812", session.dateOfBirth)
        assertEquals("120415", session.dateOfExpiry)
        // The surname and given names split at "<<", and the single '<' inside the given names
        // becomes a space.
        assertEquals("ERIKSSON", session.surname)
        assertEquals("ANNA MARIA", session.givenNames)
        // A freshly made MainViewModel sees the same values as the Koin instance, so this state is
        // held beyond a single instance.
        for (main in listOf(GlobalContext.get().get<MainViewModel>(), MainViewModel())) {
            assertEquals(listOf("ERIKSSON", "L898902C3", "740812"), listOf(main.name.value, main.number.value, main.dateOfBirth.value))
        }
        val document = BitmapFactory.decodeFile(GlobalContext.get().get<FormViewModel>().document.value as String)
        // The document is stored as a file path, and the decoded file keeps the picture's 88 by 60
        // size.
        assertEquals(88 to 60, document.width to document.height)
    }

    @Test
    fun withoutInstructionsOrNfcTheScanLeadsToTheLivenessScreen() {
        Flags.showInstructions = false
        Flags.nfcEnabled = false
        // These three 30-character lines form a TD1 identity-card MRZ.
        recognizer.show(picture, "I<UTOD231458907<<<<<<<<<<<<<<<\n7408122F1204159UTO<<<<<<<<<<<6\nERIKSSON<<ANNA<MARIA<<<<<<<<<<")
        val activity = open()
        takePicture(activity)
        val next = shadowOf(app).nextStartedActivity
        // With the NFC flag off, the read goes straight to the liveness screen instead of
        // NfcActivity.
        assertEquals(SkipNfcLiveNessActivity::class.java.name, next.component!!.className)
        assertEquals("UTO", next.getStringExtra("doc_key"))
        assertEquals("UTO", PassportSession.getInstance().nonce)
        assertEquals("D23145890", PassportSession.getInstance().documentNumber)
    }

    @Test
    fun anUnreadablePictureCountsAnErrorAndStoresNothing() {
        // This text differs from the first test only in the document number's check digit. ICAO
        // 9303's 7-3-1 weighting of L898902C3 sums to 316, which gives 6, but this line has 7.
        recognizer.show(picture, "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C37UTO7408122F1204159ZE184226B<<<<<10")
        val activity = open()
        Screen.tap(activity, "Start")
        takePicture(activity)
        // The failed read counts as one error and leaves the session empty.
        assertEquals(1, GlobalContext.get().get<MainViewModel>().errorCount.value)
        assertNull(PassportSession.getInstance().documentNumber)
    }

    @Test
    fun aRefusedCameraShowsWhyTheAppCannotGoOn() {
        val activity = open(grant = false)
        Screen.settle()
        val request = shadowOf(activity).lastRequestedPermission
        // The permission is refused, and the screen must then explain which permissions it needs.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(Screen.texts(activity).any { it.startsWith("The following permissions are required") })
    }
}
