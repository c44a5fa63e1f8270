/*
 * Holds the device and context details nested under the metadata key. Gson writes each property
 * under its annotated snake_case key, not under the Kotlin name.
 */
package rentabex.verify.sdk.model

import com.google.gson.annotations.SerializedName

data class SubmitVerificationMetadata(
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("location") val location: SubmitVerificationLocation,
    @SerializedName("device_ipv4") val deviceIp4: String,
    @SerializedName("device_ipv6") val deviceIp6: String,
    @SerializedName("system_name") val systemName: String,
    @SerializedName("system_version") val systemVersion: String,
    @SerializedName("device_identifier") val deviceIdentifier: String,
    @SerializedName("device_type") val deviceType: String,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("extra_data") val extraData: ExtraData? = null,
)
