/*
 * Base activity that applies a locale code saved in private preferences and tracks network
 * availability through a shared NetworkMonitor. attachBaseContext reads the saved code and
 * overrides the configuration before the context is attached. onResume reads the code again and
 * recreates the activity when it has changed. onCreate and onResume call enable and keep its
 * result in available, onAvailable sets it true, and onDestroy calls disable.
 */
package rentabex.verify.sdk.ui

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.passport.Action
import app.passport.Logger
import app.passport.LoggerFactory
import app.verify.crypto.ContextHelper
import app.verify.crypto.LocaleUtils
import helpers.NetworkMonitor
import org.koin.core.component.KoinComponent

open class BaseActivity : AppCompatActivity(), KoinComponent, Action {
    private lateinit var storage: ContextHelper
    private val logger: Logger = LoggerFactory.createLogger( this::class.java.simpleName )
    private lateinit var oldPrefLocaleCode: String
    private val tag = "BaseActivity"
    /**
     * Starts true and is overwritten by each enable call's result; onAvailable is the only other
     * place that changes it.
     */
    private var available = true
    val isAvailable: Boolean get() = available
    override fun onAvailable() {
        logger.log( "onAvailable: " )
        available = true
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkMonitor.instance.disable(this)
    }

    override fun onCreate( savedInstanceState: Bundle? ) {
        super.onCreate( savedInstanceState )
        available = NetworkMonitor.instance.enable( this, this )
        try {
            val ai = packageManager.getActivityInfo( componentName, PackageManager.GET_META_DATA )
            // A labelRes of 0 means the manifest entry has no label resource, so setTitle is
            // skipped and the current title stays.
            if (ai.labelRes != 0) {
                setTitle( ai.labelRes )
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Copies the configuration's layout direction onto the window's root view, so a
        // right-to-left locale lays the whole window out mirrored.
        val layoutDirection = resources.configuration.layoutDirection
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
    }
    /**
     * Final so subclasses cannot bypass the locale override; applyOverrideConfiguration runs
     * before super.attachBaseContext because the configuration can no longer be overridden once
     * resources exist.
     */
    final override fun attachBaseContext( newBase: Context ) {
        if ( !::storage.isInitialized ) {
            storage = ContextHelper( newBase )
        }
        storage.prepare()
        val localSharedPreferences = newBase.getSharedPreferences( "sp", Context.MODE_PRIVATE )
        // The default is non-null, so !! can only fail if a null string was stored under this key.
        oldPrefLocaleCode = localSharedPreferences.getString( "preferred_locale", "sys_def" )!!
        val loc = LocaleUtils.localeFor(oldPrefLocaleCode)
        val newConfig: Configuration = LocaleUtils.createConfiguration( loc )
        applyOverrideConfiguration(newConfig)
        super.attachBaseContext( newBase )
    }
    override fun onResume() {
        val sharedPreferences = getSharedPreferences( "sp", Context.MODE_PRIVATE )
        val newPrefLocaleCode = sharedPreferences.getString( "preferred_locale", "sys_def" )!!
        // Example: attach read "sys_def" and the user later saved another code; the mismatch
        // recreates the activity, whose new attachBaseContext applies that code.
        if ( oldPrefLocaleCode != newPrefLocaleCode ) {
            this.recreate()
            oldPrefLocaleCode = newPrefLocaleCode
        }
        super.onResume()
        available = NetworkMonitor.instance.enable(this, this )
    }
}
