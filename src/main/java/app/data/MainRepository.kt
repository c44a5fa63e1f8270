package app.data

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Talks to the remote API on its IO dispatcher. */
class MainRepository(
    val remoteApi: RemoteApi,
    val context: Context,
    private val ioDispatcher: CoroutineDispatcher
) {
    /** Uploads one file and returns the key that the server stored it under. */
    suspend fun uploadFile(token: String, apiKey: String, file: MultipartBody.Part, type: String): String =
        withContext(ioDispatcher) {
            // A reply without a "key" field throws here instead of returning a value. The type
            // string is sent as a plain text part.
            remoteApi.uploadFile(token, apiKey, file, type.toRequestBody()).get("key").asString
        }
}
