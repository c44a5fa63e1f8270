/*
 * Provides one shared ContextManager; model is resolved by type, and androidContext() throws
 * unless startKoin supplied a context.
 */
package app.di

import app.data.ContextManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val ContextManagerDefinition: Module = module {
    single {
        ContextManager(
            model = get(),
            context = androidContext()
        )
    }
}
