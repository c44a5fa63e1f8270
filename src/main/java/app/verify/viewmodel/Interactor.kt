package app.verify.viewmodel

import androidx.lifecycle.ViewModel
import app.data.Repository
import okhttp3.MultipartBody

/**
 * Passes calls straight to the repository; a failed upload's exception reaches the caller.
 */
class Interactor(private val repository: Repository) : ViewModel() {
    /** Uploads one image part tagged with its type; returns the server's key for it. */
    suspend fun uploadFile(token: String, apiKey: String, file: MultipartBody.Part, type: String): String =
        repository.uploadFile(token, apiKey, file, type)
}
