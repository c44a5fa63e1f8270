/*
 * Registers AppViewModel per ViewModel owner; its two get() dependencies resolve by parameter
 * type, and androidApplication() requires an Application given to startKoin.
 */
package app.di

import app.verify.viewmodel.AppViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val AppViewModelDefinition: Module = module {
    viewModel {
        AppViewModel(
            mViewModel = get(),
            application = androidApplication(),
            localRepository = get()
        )
    }
}
