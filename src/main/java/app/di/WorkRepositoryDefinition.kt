/*
 * Provides one shared WorkRepository, resolving ds and vr by type and taking the context
 * registered at startKoin.
 */
package app.di

import app.data.WorkRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val WorkRepositoryDefinition: Module = module {
    single {
        WorkRepository(
            ds = get(),
            vr = get(),
            context = androidContext()
        )
    }
}
