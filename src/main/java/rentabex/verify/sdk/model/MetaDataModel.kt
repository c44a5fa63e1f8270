/*
 * Captures device and environment context for a verification, with SerializedName mapping
 * properties to snake_case JSON keys. Only gender and extraData are nullable and default to null,
 * so they may be omitted when constructing it.
 */
package rentabex.verify.sdk.model

import com.google.gson.annotations.SerializedName

data class MetaDataModel(
    @SerializedName("timestamp")
    val timestamp: String,
    @SerializedName("location")
    val location: Location,
    @SerializedName("device_ipv4")
    val deviceIp4: String,
    @SerializedName("device_ipv6")
    val deviceIp6: String,
    @SerializedName("system_name")
    val systemName: String,
    @SerializedName("system_version")
    val systemVersion: String,
    @SerializedName("device_identifier")
    val deviceIdentifier: String,
    @SerializedName("device_type")
    val deviceType: String,
    @SerializedName("gender")
    val gender: String? = null,
    @SerializedName("extra_data")
    val extraData: ExtraData? = null
)
