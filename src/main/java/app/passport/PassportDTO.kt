/*
 * Carries the outcome of a read as a nullable Passport and a nullable exception, with equality
 * over both fields. hashCode computes passport*31 + exception, counting null as 0. Two distinct
 * exception objects usually compare unequal, because Throwable keeps identity equality.
 */
package app.passport

import rentabex.verify.sdk.model.Passport

class PassportDTO(
    val passport: Passport?,
    val exception: Exception?
) {

    override fun toString(): String {
        return "PassportDTO(passport=$passport, cardServiceException=$exception)"
    }

    override fun hashCode(): Int {
        return (passport?.hashCode() ?: 0) * 31 + (exception?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PassportDTO) return false

        if (passport != other.passport) return false
        if (exception != other.exception) return false

        return true
    }
}
