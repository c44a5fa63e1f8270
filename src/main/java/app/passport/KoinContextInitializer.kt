/*
 * A Koin start-up block that binds the given Android Context to the application and then loads
 * AppModules.modules.
 */
package app.passport

import android.content.Context
import app.di.AppModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

class KoinContextInitializer(val context: Context): Function1<KoinApplication, Unit> {
    override fun invoke(application: KoinApplication) {
        application.androidContext(context)
        application.modules(AppModules.modules)

    }
}
