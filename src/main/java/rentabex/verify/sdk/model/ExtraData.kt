/*
 * Optional name and email; all fields default to null, giving Gson a no-argument constructor.
 */
package rentabex.verify.sdk.model

import com.google.gson.annotations.SerializedName

data class ExtraData(
    @SerializedName("firstname")
    val firstname: String? = null,
    @SerializedName("lastname")
    val lastname: String? = null,
    @SerializedName("email")
    val email: String? = null
)
