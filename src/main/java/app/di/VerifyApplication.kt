package app.di

import android.app.Application
import app.passport.KoinContextInitializer
import org.koin.core.context.startKoin

/** Starts Koin with the application context and every module of AppModules. */
class VerifyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin(KoinContextInitializer(this))
    }
}
