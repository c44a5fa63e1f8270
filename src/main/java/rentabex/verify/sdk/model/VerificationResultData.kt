/*
 * Gson-mapped record for one verification result: each property is filled from the JSON key named
 * in its @SerializedName, so renaming a Kotlin property leaves the mapping unchanged.
 */
package rentabex.verify.sdk.model

import com.google.gson.annotations.SerializedName

data class VerificationResultData(
	@SerializedName( "id" )
	val id: String,
	@SerializedName( "data" )
	val verificationDetails: VerificationDetails,
	@SerializedName( "metadata" )
	val metaData: MetaDataModel,
	@SerializedName( "artifacts" )
	val artifacts: ArtifactsModel,
	@SerializedName( "annotations" )
	val annotation: AnnotationModel,
	@SerializedName( "type" )
	val type: VerificationTypeModel,
	@SerializedName( "status" )
	val status: VerificationStatusModel
)
