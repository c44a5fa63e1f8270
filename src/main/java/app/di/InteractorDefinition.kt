/*
 * Registers Interactor per ViewModel owner, so each owner keeps its own instance with a
 * type-resolved repository.
 */
package app.di

import app.verify.viewmodel.Interactor
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val InteractorDefinition: Module = module {
    viewModel {
        Interactor(
            repository = get()
        )
    }
}
