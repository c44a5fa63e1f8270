package app.data

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The verification backend. An upload answers with the key of the stored file, as {"key": …}. */
interface RemoteApi {
    /**
     * The token goes into Authorization exactly as it is passed, so any scheme prefix must already
     * be part of it.
     */
    @Multipart
    @POST("upload")
    suspend fun uploadFile(
        @Header("Authorization") token: String,
        @Header("x-api-key") apiKey: String,
        @Part file: MultipartBody.Part,
        @Part("type") type: RequestBody
    ): JsonObject
}
