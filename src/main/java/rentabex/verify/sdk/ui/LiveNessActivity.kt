package rentabex.verify.sdk.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.media.FaceDetector
import android.media.Image
import android.os.Bundle
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import app.nfc.ui.ImageCaptureCallback
import app.nfc.ui.LiveNessCountdownTimer
import databinding.ActivityLiveNessBinding
import rentabex.verify.sdkNew.R

/** The face capture: a front camera preview, face detection, a countdown and a success animation. */
class LiveNessActivity : BaseActivity() {
    /** Whether the latest analysed frame shows a face. */
    class DetectionResult(val isValid: Boolean)

    lateinit var binding: ActivityLiveNessBinding
    var result = DetectionResult(false)
    var timer: LiveNessCountdownTimer? = null
    /**
     * Milliseconds for the countdown. It is read once in onCreate, so a later change doesn't reach
     * the timer.
     */
    var timeout = 15000L
    /**
     * One capture use case for the activity's life, bound in startCamera and reused for each
     * capture.
     */
    val imageCapture: ImageCapture = ImageCapture.Builder().build()
    /**
     * Blocks a second capture while one is in flight; restartDetection clears it.
     */
    private var capturing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_ness)
        binding = ActivityLiveNessBinding(
            findViewById(R.id.live_ness_root), findViewById(R.id.camera_layout), findViewById(R.id.preview_view),
            findViewById(R.id.capture_overlay), findViewById(R.id.success_layout), findViewById(R.id.success_animation)
        )
        // RESULT_OK from the start, so the launcher sees it however the screen ends, unless it is
        // set again.
        setResult(RESULT_OK)
        timer = LiveNessCountdownTimer(this, timeout).also { it.start() }
        startCamera()
    }

    /** Binds preview, capture and analysis to the front camera; without one the layout stays. */
    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            try {
                val provider = future.get()
                // Without a front camera nothing is bound, and the countdown still runs.
                if (!provider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)) return@addListener
                val preview = Preview.Builder().build().also { it.surfaceProvider = binding.previewView.surfaceProvider }
                val analysis = ImageAnalysis.Builder().build()
                // Analysis runs on the main thread, like the capture callback, so capturing needs
                // no lock.
                analysis.setAnalyzer(ContextCompat.getMainExecutor(this)) { proxy ->
                    proxy.use {
                        // Frames come as the sensor sees them; FaceDetector finds only upright faces.
                        val frame = it.toBitmap()
                        // At rotationDegrees 90, a 640×480 frame becomes 480×640.
                        val upright = Matrix().apply { postRotate(it.imageInfo.rotationDegrees.toFloat()) }
                        onFrame(Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, upright, true))
                    }
                }
                // Bound to the activity's lifecycle, so the camera stops with the activity without
                // an explicit unbind.
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_FRONT_CAMERA, preview, imageCapture, analysis)
            } catch (e: Exception) {
                Log.w("LiveNessActivity", "no camera: $e")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /** Looks for a face in an analysed frame; once one is seen, takes the picture. */
    fun onFrame(frame: Bitmap) {
        // FaceDetector accepts only RGB_565 bitmaps.
        val even = frame.copy(Bitmap.Config.RGB_565, false)
        // FaceDetector needs an even width, so 481 px becomes 480; the height is kept.
        val scaled = Bitmap.createScaledBitmap(even, even.width and 1.inv(), even.height, false)
        // Looks for one face at most.
        val found = FaceDetector(scaled.width, scaled.height, 1).findFaces(scaled, arrayOfNulls(1))
        result = DetectionResult(found > 0)
        // Frames keep arriving during a capture; the capturing flag makes this fire once.
        if (result.isValid && !capturing) {
            capturing = true
            imageCapture.takePicture(ContextCompat.getMainExecutor(this), ImageCaptureCallback(this))
        }
    }

    /** Starts a fresh detection: no face seen yet, nothing being captured. */
    fun restartDetection() {
        // Returns to a fresh screen's state, so the next face seen starts a new capture.
        result = DetectionResult(false)
        capturing = false
    }

    /** The captured image as a Bitmap: a JPEG's single plane; another format gives null. */
    fun imageToBitmap(image: Image): Bitmap? = when (image.format) {
        ImageFormat.JPEG -> {
            val buffer = image.planes[0].buffer
            // Copies the plane's remaining bytes before decoding.
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        else -> null
    }

    override fun onDestroy() {
        // Cancelled so the countdown cannot act on a destroyed activity.
        timer?.cancel()
        super.onDestroy()
    }
}
