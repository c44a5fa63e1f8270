/*
 * Provides one shared MainRepository; remoteApi is resolved by type, while the IO dispatcher is
 * fixed here rather than taken from Koin.
 */
package app.di

import app.data.MainRepository
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val MainRepositoryDefinition: Module = module {
    single {
        MainRepository(
            remoteApi = get(),
            context = androidContext(),
            ioDispatcher = Dispatchers.IO
        )
    }
}
