/*
 * Selects certificates whose issuer and subject names are equal, and rejects any certificate that
 * is not X.509. Because match never calls the base class, criteria set on the X509CertSelector
 * have no effect.
 */
package app.passport

import java.security.cert.Certificate
import java.security.cert.X509CertSelector
import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class SelfSignedCertSelector : X509CertSelector() {

    override fun match(cert: Certificate): Boolean {

        if (cert !is X509Certificate) {
            return false
        }

        val issuer: X500Principal? = cert.issuerX500Principal
        val subject: X500Principal? = cert.subjectX500Principal

        if (issuer == null && subject == null ||
            subject == issuer) {

            return true
        }

        return false
    }

    /**
     * Returns this same object instead of a copy, so every clone shares its state.
     */
    override fun clone(): Any {
        return this
    }
}
