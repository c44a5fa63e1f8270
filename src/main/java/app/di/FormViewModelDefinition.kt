/*
 * Provides one FormViewModel, shared by every requester in the Koin container.
 */
package app.di

import app.verify.viewmodel.FormViewModel
import org.koin.dsl.module

val FormViewModelDefinition = module {
    single { FormViewModel() }
}
