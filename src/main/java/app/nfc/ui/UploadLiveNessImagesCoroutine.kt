/*
 * Turns the stored liveness challenge into two scaled bitmaps, the decoded image and the result of
 * RemoveBackgroundCoroutine, and uploads each as a multipart file. Background removal runs on the
 * IO dispatcher, while UI steps switch to Main. The uploads run one after the other; any exception
 * ends the run and shows the error toast instead of UploadCompleteCoroutine.
 */
package app.nfc.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.passport.Flags
import app.passport.PassportSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class UploadLiveNessImagesCoroutine(
    private val activity: SkipNfcLiveNessActivity,
) : suspend () -> Unit {

    /**
     * Both fields are overwritten on every invoke and are only read within that same call.
     */
    private var pendingBitmap: Bitmap? = null
    private var processedBitmap: Bitmap? = null

    override suspend fun invoke() {
        try {
            // The first bitmap comes from readChallenge, the second from RemoveBackgroundCoroutine;
            // both are scaled.
            val challenge = SkipNfcLiveNessActivity.readChallenge(activity)
            pendingBitmap = SkipNfcLiveNessActivity.scaleBitmap(activity, BitmapFactory.decodeByteArray(challenge, 0, challenge.size))

            processedBitmap = SkipNfcLiveNessActivity.scaleBitmap(activity,
                withContext(Dispatchers.IO) {
                    // This runs off the main thread; its result is scaled after control returns
                    // from the IO context.
                    RemoveBackgroundCoroutine(activity)()
                }
            )

            withContext(Dispatchers.Main) {
                // The progress UI is dismissed before either upload begins.
                HideProgressCoroutine(activity)()
            }

            // Upload full liveness image
            pendingBitmap!!.let { image ->
                val file = PassportSession.saveBitmapToCache(image, activity.viewModel.context)
                val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
                // Each image is written to cache and sent as form field "file" under its own file
                // name; the last argument tags which image it is. A null Flags.token throws here
                // and goes to the catch.
                activity.viewModel.interactor.uploadFile(Flags.token!!, PassportSession.apiKey, body, "liveNessImage")
            }

            // Upload background-removed image
            processedBitmap!!.let { processed ->
                val file = PassportSession.saveBitmapToCache(processed, activity.viewModel.context)
                val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
                activity.viewModel.interactor.uploadFile(Flags.token!!, PassportSession.apiKey, body, "liveNessImageWithoutBg")
            }

            withContext(Dispatchers.Main) {
                UploadCompleteCoroutine(activity)()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                SkipNfcErrorToastCoroutine(activity)()
            }
        }
    }
}
