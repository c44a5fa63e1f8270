/*
 * Provides one shared DimensionConverter, created on first request from the Context registered
 * with Koin.
 */
package app.di

import app.verify.crypto.DimensionConverter
import org.koin.core.module.Module
import org.koin.dsl.module

val DimensionConverterDefinition: Module = module {
    single {
        DimensionConverter(
            context = get()
        )
    }
}
