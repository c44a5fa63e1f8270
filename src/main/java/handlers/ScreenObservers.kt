package handlers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import org.koin.core.context.GlobalContext
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity
import rentabex.verify.sdkNew.R

/** Back closes the screen. */
class BackPressedHandler(private val activity: SkipNfcLiveNessActivity) : (OnBackPressedCallback) -> Unit {
    /**
     * Finishes without disabling the callback, since the activity ends.
     */
    override fun invoke(callback: OnBackPressedCallback) = activity.finish()
}

/** Hands a retry's outcome to SkipNfcLiveNessActivity.onRetryResult. */
class RetryResultCallback(private val activity: SkipNfcLiveNessActivity) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) = SkipNfcLiveNessActivity.onRetryResult(activity, success)
}

/** Shows a non-empty message as a toast. */
object MessageObserver : (String?) -> Unit {
    override fun invoke(message: String?) {
        // Null and empty both mean there is nothing to show.
        if (!message.isNullOrEmpty()) {
            // Uses a Context from the global Koin container, not the activity.
            Toast.makeText(GlobalContext.get().get(), message, Toast.LENGTH_SHORT).show()
        }
    }
}

/** Shows the scanned document (a picture file's path) in img_test123. */
class DocumentObserver(private val activity: SkipNfcLiveNessActivity) : (String?) -> Unit {
    override fun invoke(path: String?) {
        // A null path clears the image, and so does a file decodeFile cannot read.
        activity.binding.imgTest123.setImageBitmap(path?.let { BitmapFactory.decodeFile(it) })
    }
}

/** Shows the holder's photo in img_test12. */
class PhotoObserver(private val activity: SkipNfcLiveNessActivity) : (Bitmap?) -> Unit {
    override fun invoke(photo: Bitmap?) = activity.binding.imgTest12.setImageBitmap(photo)
}

/** Shows the row of the chip's images once the chip was read. */
class NfcDoneObserver(private val activity: SkipNfcLiveNessActivity) : (Boolean) -> Unit {
    override fun invoke(done: Boolean) {
        // GONE rather than INVISIBLE, so the row takes no space until the chip is read.
        activity.binding.root.findViewById<View>(R.id.lyt_yesy_image).visibility = if (done) View.VISIBLE else View.GONE
    }
}

/** Says that the passport was verified. */
class PassportValidObserver(private val activity: SkipNfcLiveNessActivity) : (Boolean) -> Unit {
    override fun invoke(valid: Boolean) {
        // False leaves the text as it was.
        if (valid) activity.binding.txtValidating.text = "Passport verified"
    }
}
