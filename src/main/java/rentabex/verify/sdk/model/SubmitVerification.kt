/*
 * Gson writes this nested structure under the JSON keys shown in each annotation. The type and
 * status fields are plain integer codes.
 */
package rentabex.verify.sdk.model

import com.google.gson.annotations.SerializedName

data class SubmitVerification(
    @SerializedName("metadata") val verificationMetadata: SubmitVerificationMetadata,
    @SerializedName("type") val type: Int,
    @SerializedName("data") val data: SubmitVerificationMainData,
    @SerializedName("artifacts") val artifacts: SubmitVerificationArtifacts,
    @SerializedName("status") val status: Int,
)
