/*
 * Registers ScanViewModel per ViewModel owner; its five get() dependencies resolve by type, and a
 * missing definition fails when the instance is first created, not at startup.
 */
package app.di

import app.verify.viewmodel.ScanViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val ScanViewModelDefinition: Module = module {
    viewModel{
        ScanViewModel(
            ds = get(),
            recognizer = get(),
            application = androidApplication(),
            repository = get(),
            workRepository = get(),
            interactor = get()
        )
    }
}
