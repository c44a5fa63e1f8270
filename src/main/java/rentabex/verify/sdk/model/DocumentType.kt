/*
 * Lists identity document kinds, each pairing a readable label with a numeric code.
 */
package rentabex.verify.sdk.model

enum class DocumentType(val displayName: String, val value: Int) {
    OMAN_ID("Oman ID", 1),
    Passport("Passport", 2),
    OTHER("Other", 3);

    fun getDetails(): String {
        return "Display Name: $displayName, Value: $value"
    }
}
