package app.di

import app.verify.crypto.ContextDatabase
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The context parameter comes from get(), so a Context definition must exist in the graph.
 */
val ContextDatabaseDefinition: Module = module {
    single {
        ContextDatabase(
            context = get()
        )
    }
}
