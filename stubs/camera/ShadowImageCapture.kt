// Stands in for the front camera behind androidx.camera.core.ImageCapture: takePicture delivers the frame the run gives.
package camera

import android.graphics.BitmapFactory
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import rentabex.verify.sdk.ui.LiveNessActivity

/** Passed with @Config(shadows = [ShadowImageCapture::class]); Robolectric then instruments ImageCapture itself. */
@Implements(ImageCapture::class)
class ShadowImageCapture {
    var taken = 0
    /** The image of the last capture handed over; the callback is to close it. */
    var delivered: FrameImage? = null

    /** As CameraX does after a capture: the JPEG, wrapped as ImageProxy/Image, goes to the callback on the executor. */
    @Implementation
    fun takePicture(executor: Executor, callback: ImageCapture.OnImageCapturedCallback) {
        // Needs no bound camera: a real ImageCapture reports an error to the callback when it is
        // not bound to a camera.
        taken++
        val jpeg = frame
        executor.execute {
            if (jpeg == null) {
                callback.onError(ImageCaptureException(ImageCapture.ERROR_CAMERA_CLOSED, "no frame in front of the camera", null))
            } else {
                val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size, size)
                delivered = FrameImage.jpeg(jpeg, size.outWidth, size.outHeight)
                callback.onCaptureSuccess(FrameProxy(delivered!!))
            }
        }
    }

    companion object {
        /** The JPEG now in front of the camera. */
        @Volatile
        var frame: ByteArray? = null

        /** Puts a JPEG in front of the camera and hands it to the activity's analysis, as the analyzer does. */
        fun show(activity: LiveNessActivity, jpeg: ByteArray) {
            frame = jpeg
            activity.onFrame(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size))
        }

        fun of(capture: ImageCapture): ShadowImageCapture = Shadow.extract(capture)
    }
}
