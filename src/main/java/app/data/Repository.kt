package app.data

import app.passport.VerificationResult
import okhttp3.MultipartBody

/** The data layer that the view models go through: ds is the remote data source. */
class Repository(
    val ds: MainRepository,
    val vr: VerificationResult
) {
    /**
     * Passes the call straight through, so it runs on MainRepository's IO dispatcher.
     */
    suspend fun uploadFile(token: String, apiKey: String, file: MultipartBody.Part, type: String): String =
        ds.uploadFile(token, apiKey, file, type)
}
