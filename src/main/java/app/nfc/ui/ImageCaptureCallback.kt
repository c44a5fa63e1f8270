/*
 * Takes a captured camera frame, converts it to a bitmap, encodes it as PNG and stores the bytes
 * as the session challenge. It then replaces the camera layout with the success layout and plays
 * the success animation. AnimationEndFinisher, attached as that animation's listener, finishes the
 * activity when it ends.
 */
package app.nfc.ui

import android.graphics.Bitmap
import android.view.View
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import app.passport.PassportSession
import java.io.ByteArrayOutputStream
import rentabex.verify.sdk.ui.LiveNessActivity

class ImageCaptureCallback(
    private val activity: LiveNessActivity,
) : ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(image: ImageProxy) {
        // Nothing but the close happens if the proxy has no image or conversion returns null.
        image.image?.let { mediaImage ->
            val bitmap = activity.imageToBitmap(mediaImage)
            bitmap?.let {
                val stream = ByteArrayOutputStream()
                // PNG is lossless, so Android's Bitmap.compress ignores the quality value 100 for
                // this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                val byteArray = stream.toByteArray()
                PassportSession.getInstance().challenge = byteArray
                activity.binding.cameraLayout.visibility = View.INVISIBLE
                activity.binding.successLayout.visibility = View.VISIBLE
                activity.binding.successAnimation.playAnimation()
                activity.binding.successAnimation.setMaxFrame(80)
                activity.binding.successAnimation.addAnimatorListener(
                    AnimationEndFinisher(activity, byteArray)
                )
            }
        }
        // This runs on every path, so the frame is released back to CameraX.
        image.close()
    }

    override fun onError(exc: ImageCaptureException) {}
}
