/*
 * Provides one shared Repository whose ds and vr are resolved by their parameter types.
 */
package app.di

import app.data.Repository
import org.koin.core.module.Module
import org.koin.dsl.module

val RepositoryDefinition: Module = module {
    single {
        Repository(
            ds = get(),
            vr = get()
        )
    }
}
