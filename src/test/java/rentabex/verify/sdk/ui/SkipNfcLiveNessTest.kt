/*
 * Tests SkipNfcLiveNessActivity, which opens LiveNessActivity for a result and then uploads the
 * stored face to the server at Flags.baseUrl. A VerifyServer records each upload's type, token,
 * key and file, and setUp points Flags at it. returnFromLiveness plays the liveness screen: it
 * stores a challenge in PassportSession, returns RESULT_OK and polls until the activity finishes
 * or the retry button shows. The cases are a successful upload, a missing token and its retries,
 * no challenge, no network, and pixel sizes at xhdpi.
 */
package rentabex.verify.sdk.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.passport.Flags
import app.passport.PassportSession
import app.verify.crypto.DimensionConverter
import app.verify.viewmodel.FormViewModel
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import server.VerifyServer

@RunWith(RobolectricTestRunner::class)
class SkipNfcLiveNessTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A new server for each test instance; tearDown stops it.
     */
    private val server = VerifyServer(0)
    /**
     * A 40x50 PNG filled with a single skin-like colour serves as the captured face.
     */
    private val face = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 150, 120)) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Before
    fun setUp() {
        Flags.baseUrl = server.url()
        // Every upload is checked to carry this token.
        Flags.token = "user-token"
    }

    @After
    fun tearDown() {
        server.stop()
        // Flags is global, so the token is cleared after each test.
        Flags.token = null
        PassportSession.instance = null
        stopKoin()
    }

    /**
     * Only the doc_key extra "UTO" is passed, and it ends up in FormViewModel.nationality.
     */
    private fun open(): ActivityController<SkipNfcLiveNessActivity> =
        Robolectric.buildActivity(SkipNfcLiveNessActivity::class.java, Intent(app, SkipNfcLiveNessActivity::class.java).putExtra("doc_key", "UTO")).setup()

    /** LiveNessActivity was opened for a result; it hands back with the captured face stored, or none. */
    private fun returnFromLiveness(activity: SkipNfcLiveNessActivity, challenge: ByteArray?) {
        // Taking the next started-for-result intent removes it from Robolectric's record, so each
        // call sees the next liveness launch.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LiveNessActivity::class.java.name, request.intent.component!!.className)
        PassportSession.getInstance().challenge = challenge
        // The request's own intent is passed, so Robolectric can match it to its request code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        // Up to 200 polls 25 ms apart, about 5 seconds. It returns without failing if neither end
        // state appears.
        repeat(200) {
            shadowOf(getMainLooper()).idle()
            if (activity.isFinishing || activity.binding.retryButton.visibility == View.VISIBLE) return
            Thread.sleep(25)
        }
    }

    @Test
    fun aCapturedFaceIsUploadedTwiceAndTheAppRestarts() {
        val activity = open().get()
        assertEquals("UTO", GlobalContext.get().get<FormViewModel>().nationality.value)
        assertEquals(View.VISIBLE, activity.binding.txtValidating.visibility)
        returnFromLiveness(activity, face)
        // Exactly two uploads, in this order.
        assertEquals(listOf("liveNessImage", "liveNessImageWithoutBg"), server.uploads.map { it.type })
        assertTrue(server.uploads.all { it.token == "user-token" && it.apiKey == PassportSession.apiKey })
        assertTrue(Files.size(server.uploads[0].file) > 0)
        assertTrue(activity.isFinishing)
        // MainScreen is looked up on the application's shadow, not the activity's.
        assertEquals(MainScreen::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutATokenTheErrorAndTheRetryButtonShow() {
        // Without a token, the upload never reaches the server.
        Flags.token = null
        val activity = open().get()
        returnFromLiveness(activity, face)
        assertEquals("Error processing images", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.binding.retryButton.visibility)
        assertEquals(View.GONE, activity.binding.imgLoader.visibility)
        assertTrue(server.uploads.isEmpty())
    }

    @Test
    fun aFailedRetryShowsTheDialogAndTheFourthTryCloses() {
        Flags.token = null
        val activity = open().get()
        returnFromLiveness(activity, face)
        // Each retry hides the button, relaunches liveness (returnFromLiveness asserts that) and
        // fails again with a dialog. The fourth click shows a toast and finishes instead.
        repeat(3) {
            activity.binding.retryButton.performClick()
            assertEquals(View.GONE, activity.binding.retryButton.visibility)
            returnFromLiveness(activity, face)
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        }
        activity.binding.retryButton.performClick()
        assertEquals("Please try it again later!", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutAChallengeTheFlowIsVerifiedAtOnce() {
        val activity = open().get()
        // A null challenge means nothing is uploaded, and the activity finishes.
        returnFromLiveness(activity, null)
        assertTrue(server.uploads.isEmpty())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutANetworkTheLivenessStepWaitsUntilOneComesUp() {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // Saved so it can be restored below.
        val network = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        val activity = open().get()
        shadowOf(getMainLooper()).idle()
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        // While offline, liveness stays false and no liveness screen is requested.
        assertFalse(GlobalContext.get().get<FormViewModel>().liveness.value as Boolean)
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
        shadowOf(manager).setActiveNetworkInfo(network)
        // Once a network with capabilities is back, the next idle launches liveness exactly once;
        // the second lookup returns null.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        shadowOf(getMainLooper()).idle()
        assertEquals(LiveNessActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dimensionConverterTurnsDpAndSpIntoPixels() {
        val activity = open().get()
        val sizes = DimensionConverter(app).apply { initialize(activity) }
        assertEquals(48, sizes.widthPx(24))
        assertEquals(64, sizes.marginPx(32))
        assertEquals(40, sizes.textSizePx(20))
        assertEquals(48, activity.binding.imgLoader.layoutParams.height)
    }
}
