package app.passport

import rentabex.verify.sdk.model.VerificationResultData

/** The outcome of a verification as the backend reports it. */
class VerificationResult(
    val data: VerificationResultData?,
    val status: String?,
    val message: String?,
    val error: Throwable?
) {
    companion object {
        /**
         * Volatile, so a result set on one thread is seen by readers on others.
         */
        @JvmField
        @Volatile
        var instance: VerificationResult? = null

        @JvmField
        val holder = ResultHolder()
    }
}
