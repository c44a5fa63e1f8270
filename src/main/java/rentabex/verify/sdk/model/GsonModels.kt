/*
 * Defines the Gson shapes for verification data, each naming its JSON keys explicitly through
 * @SerializedName. The parameters with defaults give an absent nfc as null and absent files or
 * notes as empty.
 */
package rentabex.verify.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * Location and SubmitVerificationLocation map the same two keys, so their JSON is interchangeable.
 */
data class Location(
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double
)

data class SubmitVerificationLocation(
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double
)

/** The document data: what the chip read gave. */
data class MainData(@SerializedName("nfc") val nfc: SubmitVerificationNFC? = null)

/**
 * Has the same key and default as MainData, and VerificationDetails has them too.
 */
data class SubmitVerificationMainData(@SerializedName("nfc") val nfc: SubmitVerificationNFC? = null)

/** The keys of the uploaded files, by the type they were uploaded as. */
data class Artifacts(@SerializedName("files") val files: Map<String, String> = emptyMap())

/**
 * Artifacts, SubmitVerificationArtifacts and ArtifactsModel all read a files object as a map from
 * type name to key.
 */
data class SubmitVerificationArtifacts(@SerializedName("files") val files: Map<String, String> = emptyMap())

data class ArtifactsModel(@SerializedName("files") val files: Map<String, String> = emptyMap())

data class VerificationDetails(@SerializedName("nfc") val nfc: SubmitVerificationNFC? = null)

data class AnnotationModel(@SerializedName("notes") val notes: List<String> = emptyList())

/**
 * Has the same id and name pair as VerificationStatusModel, as in a verification result's type and
 * status objects.
 */
data class VerificationTypeModel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
)

data class VerificationStatusModel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
)
