/*
 * Provides one lazily created, shared ContextHelper built from the Context registered with Koin.
 */
package app.di

import app.verify.crypto.ContextHelper
import org.koin.dsl.module

val ContextHelperDefinition = module {
    single {
        ContextHelper(
            context = get()
        )
    }
}
