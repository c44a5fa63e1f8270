package passport

import android.app.Activity

/** Reports the outcome of a re-run step on [activity] to [callback]. */
class PassportCallback(
    private val activity: Activity,
    private val callback: (Boolean) -> Unit
) : (Boolean) -> Unit {
    /**
     * Passes the outcome on unchanged.
     */
    override fun invoke(success: Boolean) {
        callback(success)
    }
}
