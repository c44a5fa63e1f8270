package helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import app.passport.Action

/** Watches the connectivity service and tells an Action, on the main thread, when a network comes up. */
class NetworkMonitor {
    /**
     * One callback per context, kept so disable() can unregister it.
     */
    private val callbacks = mutableMapOf<Context, ConnectivityManager.NetworkCallback>()

    /** Starts watching for [context] (once) and returns whether a network is up now. */
    fun enable(context: Context, action: Action): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        // A second enable for the same context keeps the first Action and ignores the new one.
        if (!callbacks.containsKey(context)) {
            // The network up now is announced at once on registering: it is not one that comes up.
            val up = manager.activeNetwork
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    if (network != up) action.onAvailable()
                }
            }
            manager.registerDefaultNetworkCallback(callback, Handler(Looper.getMainLooper()))
            callbacks[context] = callback
        }
        // A network that is up counts even when no callback was registered by this call.
        return manager.activeNetwork != null
    }

    fun disable(context: Context) {
        // Does nothing for a context that was never enabled.
        callbacks.remove(context)?.let {
            context.getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(it)
        }
    }

    companion object {
        val instance = NetworkMonitor()
    }
}
