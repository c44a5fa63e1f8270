package app.nfc.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import app.passport.PassportSession
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

/**
 * The captured face without its background: what lies outside the centred oval where the face is
 * framed during capture is made transparent. No segmentation is done.
 */
class RemoveBackgroundCoroutine(private val activity: SkipNfcLiveNessActivity) : () -> Bitmap {
    override fun invoke(): Bitmap {
        // The session's challenge must hold encoded image bytes. A null challenge throws here, and
        // bytes that decode to null throw at face.width.
        val challenge = PassportSession.getInstance().challenge!!
        val face = BitmapFactory.decodeByteArray(challenge, 0, challenge.size)
        val result = Bitmap.createBitmap(face.width, face.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The oval spans 15–85% of the width and 5–95% of the height. For a 400×600 face that is x
        // 60–340 and y 30–570.
        canvas.drawOval(face.width * 0.15f, face.height * 0.05f, face.width * 0.85f, face.height * 0.95f, paint)
        // SRC_IN keeps the face only where the oval left alpha, so the outside becomes transparent
        // and the edge stays antialiased.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(face, 0f, 0f, paint)
        return result
    }
}

/** Hides the progress before the uploads. */
class HideProgressCoroutine(private val activity: SkipNfcLiveNessActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.formViewModel.isBusy.value = false
    }
}

/** Both uploads returned: the face matched and the flow is verified. */
class UploadCompleteCoroutine(private val activity: SkipNfcLiveNessActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.formViewModel.faceMatched.value = true
        app.verify.crypto.ComposeHost.report(true)
        activity.viewModel.formViewModel.verified.value = true
    }
}
