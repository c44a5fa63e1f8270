/*
 * Provides one MainViewModel for the whole Koin container, created on first request.
 */
package app.di

import app.verify.viewmodel.MainViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val MainViewModelDefinition: Module = module {
    single {
        MainViewModel()
    }
}
