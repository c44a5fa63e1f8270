package helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import app.passport.Action

/** Watches the connectivity service and tells an Action when a network comes up. */
class NetworkMonitor {
    private val callbacks = mutableMapOf<Context, ConnectivityManager.NetworkCallback>()

    /** Starts watching for [context] (once) and returns whether a network is up now. */
    fun enable(context: Context, action: Action): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        if (!callbacks.containsKey(context)) {
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = action.onAvailable()
            }
            manager.registerDefaultNetworkCallback(callback)
            callbacks[context] = callback
        }
        return manager.activeNetwork != null
    }

    fun disable(context: Context) {
        callbacks.remove(context)?.let {
            context.getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(it)
        }
    }

    companion object {
        val instance = NetworkMonitor()
    }
}
