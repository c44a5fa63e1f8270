/*
 * Provides one shared LocalRepository, resolving viewModel by type and taking the context
 * registered at startKoin.
 */
package app.di

import app.data.LocalRepository
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val LocalRepositoryDefinition = module {
    single {
        LocalRepository(
            viewModel = get(),
            context = androidContext()
        )
    }
}
