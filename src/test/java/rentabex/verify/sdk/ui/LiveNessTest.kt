/*
 * Drives LiveNessActivity under Robolectric with ImageCapture and FaceDetector shadowed:
 * ShadowImageCapture.show sets the static camera frame and calls the activity's onFrame. The tests
 * then check whether a picture is taken, stored as PassportSession.challenge, and whether the
 * screen closes. The activity is built lazily on first use. tearDown resets Koin, the session and
 * the static frame, which are all global and would otherwise carry over into the next test.
 */
package rentabex.verify.sdk.ui

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Looper.getMainLooper
import android.view.View
import app.passport.PassportSession
import camera.*
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowImageCapture::class, ShadowFaceDetector::class])
class LiveNessTest {
    private val activity by lazy { Robolectric.buildActivity(LiveNessActivity::class.java).setup().get() }
    /**
     * A getter, so every read extracts the shadow again from the current activity's imageCapture.
     */
    private val camera get() = ShadowImageCapture.of(activity.imageCapture)

    @After
    fun tearDown() {
        stopKoin()
        PassportSession.instance = null
        // frame lives in the shadow's companion object, so it outlives this test instance unless
        // cleared here.
        ShadowImageCapture.frame = null
    }

    /** A 120x160 JPEG: a dark room, with a skin-toned oval in the middle when [face]. */
    private fun jpeg(face: Boolean) = ByteArrayOutputStream().also { out ->
        val picture = BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB)
        picture.createGraphics().apply {
            color = java.awt.Color(40, 45, 60); fillRect(0, 0, 120, 160)
            if (face) { color = java.awt.Color(225, 170, 140); fillOval(30, 35, 60, 85) }
        }
        // The 120x160 size is what the stored challenge's height is checked against.
        ImageIO.write(picture, "jpg", out)
    }.toByteArray()

    @Test
    fun faceIsCapturedStoredAndTheScreenCloses() {
        assertEquals(View.VISIBLE, activity.binding.cameraLayout.visibility)
        ShadowImageCapture.show(activity, jpeg(face = false))
        shadowOf(getMainLooper()).idle()
        // The all-dark frame (40, 45, 60) fails the shadow detector's skin rule at red > 95, so no
        // face is found and no picture is taken.
        assertEquals(0, camera.taken)
        ShadowImageCapture.show(activity, jpeg(face = true))
        shadowOf(getMainLooper()).runOneTask() // the capture callback, before any animation frame
        val png = PassportSession.getInstance().challenge!!
        // The stored challenge decodes to a bitmap 160 pixels high, the same height as the
        // captured frame.
        assertEquals(160, BitmapFactory.decodeByteArray(png, 0, png.size).height)
        // FrameProxy.close closes the delivered FrameImage, so this shows the capture callback
        // released the image.
        assertTrue(camera.delivered!!.closed)
        assertEquals(View.VISIBLE, activity.binding.successLayout.visibility)
        // Not finishing yet: only the capture callback has run, and the 5-second idle below drives
        // the rest.
        assertFalse(activity.isFinishing)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5))
        // After 5 seconds the success animation stands at frame 80, and the activity has finished
        // with RESULT_OK.
        assertEquals(80, activity.binding.successAnimation.frame)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun countdownRestartsTheTimerOrTheDetection() {
        // The real countdown is cancelled, so only the manual onFinish calls below drive it.
        val timer = activity.timer!!.apply { cancel() }
        activity.result = LiveNessActivity.DetectionResult(true)
        timer.onFinish()
        // With a face in the last result, finishing the countdown starts the same timer again.
        assertTrue(shadowOf(timer).hasStarted())

        ShadowImageCapture.show(activity, jpeg(face = true))
        ShadowImageCapture.show(activity, jpeg(face = true))
        // Two face frames in a row lead to only one takePicture call.
        assertEquals(1, camera.taken)
        timer.cancel()
        activity.timeout = 3000L
        activity.result = LiveNessActivity.DetectionResult(false)
        // With no face, the countdown is not restarted and timeout goes from 3000 to 15000; the
        // next face frame then captures again, making two takes.
        timer.onFinish()
        assertFalse(shadowOf(timer).hasStarted())
        assertEquals(15000L, activity.timeout)
        ShadowImageCapture.show(activity, jpeg(face = true))
        assertEquals(2, camera.taken)
    }
}
