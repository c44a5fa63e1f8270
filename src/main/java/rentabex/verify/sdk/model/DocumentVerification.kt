/*
 * Describes one document verification as Gson maps it to or from JSON; type and status stay raw
 * integers, not DocumentType values.
 */
package rentabex.verify.sdk.model

import com.google.gson.annotations.SerializedName

data class DocumentVerification(

    @SerializedName("metadata")
    val metaDataModel: MetaDataModel,
    @SerializedName("type")
    val type: Int,
    @SerializedName("data")
    val data: MainData,
    @SerializedName("artifacts")
    val artifacts: Artifacts,
    @SerializedName("status")
    val status: Int
)
