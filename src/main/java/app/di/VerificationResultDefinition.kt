/*
 * Keeps whatever VerificationResult.holder.getInstance() returns on first request as the
 * container's single instance.
 */
package app.di

import app.passport.VerificationResult
import org.koin.dsl.module

val VerificationResultDefinition = module {
    single {
        VerificationResult.holder.getInstance()
    }
}
