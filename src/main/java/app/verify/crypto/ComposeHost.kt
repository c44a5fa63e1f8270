package app.verify.crypto

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import passport.PassportCallback
import rentabex.verify.sdk.ui.LiveNessActivity
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

object ComposeHost {
    private var pending: PassportCallback? = null

    fun setContent(activity: ComponentActivity, content: @Composable () -> Unit) {
        activity.setContent(content = content)
    }

    /** Runs the liveness step again (capture, then uploads); its outcome goes to [callback]. */
    fun show(activity: SkipNfcLiveNessActivity, callback: PassportCallback) {
        // Only one callback waits at a time. A second show() replaces the first, which report()
        // then never reaches.
        pending = callback
        activity.startForResult.launch(Intent(activity, LiveNessActivity::class.java))
    }

    /** Hands the outcome of the step to the callback that show() was given, once. */
    fun report(success: Boolean) {
        pending?.invoke(success)
        // Cleared after the call, so a repeated report reaches no callback.
        pending = null
    }
}
