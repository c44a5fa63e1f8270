/*
 * Registers SecondaryViewModel per ViewModel owner, built from three type-resolved dependencies
 * and the Application; androidApplication() needs startKoin to have been given an Application
 * context.
 */
package app.di

import app.verify.viewmodel.SecondaryViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val SecondaryViewModelDefinition: Module = module {
    viewModel {
        SecondaryViewModel(
            formViewModel = get(),
            contextManager = get(),
            application = androidApplication(),
            interactor = get()
        )
    }
}
