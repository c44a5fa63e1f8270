/*
 * Carries one record of personal, permit and company details as plain strings, and binds each
 * property to a snake_case JSON key through Gson's SerializedName, so Gson writes and reads JSON
 * with those keys rather than the Kotlin property names.
 */
package rentabex.verify.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * All 21 properties are non-null Strings with no defaults, and dates stay unparsed text, so no
 * format is checked here. When Gson deserializes a class without a no-argument constructor it
 * skips the Kotlin constructor, so a missing JSON key can still leave a property null.
 */
data class SubmitVerificationNFC(
    @SerializedName("full_name_english")
    val fullNameEnglish: String,
    @SerializedName("nationality_english")
    val nationalityEnglish: String,
    @SerializedName("gender_english")
    val genderEnglish: String,
    @SerializedName("gender_arabic")
    val genderArabic: String,
    @SerializedName("company_name_english")
    val companyNameEnglish: String,
    @SerializedName("permit_type")
    val permitType: String,
    @SerializedName("country_of_birth_arabic")
    val countryOfBirthArabic: String,
    @SerializedName("place_of_issue_arabic")
    val placeOfIssueArabic: String,
    @SerializedName("identity_number")
    val identityNumber: String,
    @SerializedName("place_of_issue_english")
    val placeOfIssueEnglish: String,
    @SerializedName("expiry_date")
    val expiryDate: String,
    @SerializedName("visa_number")
    val visaNumber: String,
    @SerializedName("issue_date")
    val issueDate: String,
    @SerializedName("full_name_arabic")
    val fullNameArabic: String,
    @SerializedName("company_name_arabic")
    val companyNameArabic: String,
    @SerializedName("country_of_birth_english")
    val countryOfBirthEnglish: String,
    @SerializedName("nationality_arabic")
    val nationalityArabic: String,
    @SerializedName("company_address_arabic")
    val companyAddressArabic: String,
    @SerializedName("permit_number")
    val permitNumber: String,
    @SerializedName("date_of_birth")
    val dateOfBirth: String,
    @SerializedName("use_by_date")
    val useByDate: String
)
