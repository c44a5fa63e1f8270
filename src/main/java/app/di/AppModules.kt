package app.di

import app.data.RemoteApi
import app.passport.Flags
import app.verify.viewmodel.TextRecognizer
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The remote API behind MainRepository, built against Flags.baseUrl, and the recognizer that
 * ScanViewModel reads the document with.
 */
val RemoteDefinition: Module = module {
    // Built when it is first resolved, so a later change to Flags.baseUrl is not seen. Retrofit
    // rejects a base URL whose path does not end in "/".
    single<RemoteApi> {
        Retrofit.Builder()
            .baseUrl(Flags.baseUrl)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RemoteApi::class.java)
    }
    // A single, so every consumer shares one recognizer instance.
    single<TextRecognizer> { TextRecognizer.create() }
}

object AppModules {
    /** Every module of app.di; KoinContextInitializer loads them all. */
    @JvmField
    val modules: List<Module> = listOf(
        AppViewModelDefinition, DimensionConverterDefinition, ContextHelperDefinition,
        ContextManagerDefinition, InteractorDefinition, LocalRepositoryDefinition,
        MainViewModelDefinition, MainRepositoryDefinition, VerificationResultDefinition,
        RepositoryDefinition, ScanViewModelDefinition, SecondaryViewModelDefinition,
        FormViewModelDefinition, WorkRepositoryDefinition, RemoteDefinition
    )
}
