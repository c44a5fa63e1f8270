package app.di

import android.app.Application
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import app.passport.KoinContextInitializer
import org.koin.core.context.startKoin

/** Starts Koin with the application context and every module of AppModules; CameraX runs on Camera2. */
class VerifyApplication : Application(), CameraXConfig.Provider {
    override fun onCreate() {
        super.onCreate()
        // Runs before any activity is created, so screens find the Koin graph already started.
        startKoin(KoinContextInitializer(this))
    }

    override fun getCameraXConfig(): CameraXConfig = Camera2Config.defaultConfig()
}
