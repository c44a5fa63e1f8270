/*
 * Holds mutable state for one document-reading session: personal and document fields, raw data
 * groups dg1 to dg7, challenge data, and file keys for saved artifacts. The companion collects
 * helpers used around a session. These pick an API key by build type, return the shared instance
 * through SessionHolder, look up the public IP, cache a Bitmap as a PNG, reformat yyyyMMdd dates
 * and restart the app.
 */
package app.passport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

class PassportSession {

    var userId: String? = null
    var documentNumber: String? = null
    var dateOfBirth: String? = null
    var dateOfExpiry: String? = null
    var nationality: String = "" // default nationality
    var surname: String? = null
    var givenNames: String? = null
    var placeOfBirth: String? = null

    var cardAccess: ByteArray? = null
    var chipAuthData: ByteArray? = null

    var issuingState: String? = null
    var personalNumber: String? = null
    var sex: String? = null
    var dg1: ByteArray? = null
    var dg2: ByteArray? = null
    var dg3: ByteArray? = null
    var dg4: ByteArray? = null
    var dg5: ByteArray? = null
    var dg6: ByteArray? = null
    var dg7: ByteArray? = null


    var attempts: Int = 0
    var nonce: String? = null
    var challenge: ByteArray? = null

    /**
     * Maps each artifact type to the file key given in its most recent saveArtifact call.
     */
    private val artifacts = mutableMapOf<ArtifactType, String>()

    /**
     * Only these six types can be stored, so DG1 and any other type are rejected by saveArtifact.
     */
    private val artifactTypes = listOf(
        ArtifactType.DG2,
        ArtifactType.DG3,
        ArtifactType.DG4,
        ArtifactType.DG5,
        ArtifactType.DG6,
        ArtifactType.DG7
    )

    /**
     * The string is matched against each type's value. An unknown string is only printed and
     * changes nothing, and saving a type a second time replaces its earlier key.
     */
    fun saveArtifact(fileKey: String, artifactType: String) {
        val type = artifactTypes.firstOrNull { it.value == artifactType }
        if (type != null) {
            artifacts[type] = fileKey
            println("artifact saved.  type: $artifactType  :: file key ::$fileKey" )
        } else {
            println("Invalid artifact type: $artifactType" )
        }
    }

    /**
     * Returns null for any type that has never been saved.
     */
    fun getArtifact(artifactType: ArtifactType): String? {
        return artifacts[artifactType]
    }


    companion object {

        /**
         * The value is computed on every read. A build type of "release", in any letter case,
         * selects the production value, and every other build type selects "staging".
         */
        val  apiKey: String
            get() {

                val variant = BuildConfig.BUILD_TYPE

                return if (variant.equals("release", ignoreCase = true)) {
                    // production
                    "YOUR_API_KEY"
                } else {
                    // staging
                    "staging"
                }
            }

        @JvmField
        @Volatile
        var instance: PassportSession? = null
        private val holder = SessionHolder()

        /**
         * Delegates to holder, so every caller gets whatever instance SessionHolder provides.
         */
        @JvmStatic
        fun getInstance(): PassportSession = holder.getInstance()

        /**
         * Reads only the first line of the response, parses it as a JSON object and returns its
         * "ip" field. Any failure while connecting, reading or parsing is printed and yields null.
         */
        fun fetchPublicIp(owner: PassportSession, ipquery: String): String? {

            return try {
                val url = URL(ipquery)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.setRequestProperty("User-Agent", "Mozilla/5.0")

                connection.inputStream.bufferedReader().use { reader ->
                    val jsonResponse = JSONObject(reader.readLine())
                    jsonResponse.getString("ip")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun saveBitmapToCache(bitmap: Bitmap, context: Context): File {
            // The name includes the current time in milliseconds, so two calls within the same
            // millisecond write to the same file.
            val file = File(context.cacheDir, "upload_image_${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
            }
            return file
        }

        /**
         * Example: "19900215" becomes "1990-02-15". parse throws ParseException on text it cannot
         * read, rather than returning null.
         */
        fun formatDate(dateStr: String): String? {
            val inputFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val date = inputFormat.parse(dateStr) // Parse input
            val outputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            return date?.let { outputFormat.format(it) } // Format output
        }

        fun restartApp(activity: Activity) {
            val packageManager = activity.packageManager
            val intent = packageManager.getLaunchIntentForPackage(activity.applicationContext.packageName)
            // CLEAR_TOP with NEW_TASK starts the launcher activity fresh, and finishAffinity then
            // closes this activity and those below it in the task.
            intent?.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            activity.finishAffinity()
        }

        /**
         * Computed on each read as the brand, an underscore and then the model.
         */
        val deviceName: String
            get() = (Build.BRAND + "_" + Build.MODEL)

    }

}
