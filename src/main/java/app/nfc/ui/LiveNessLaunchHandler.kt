/*
 * When passed true, opens LiveNessActivity through the activity's result launcher, so the outcome
 * comes back through startForResult's callback; false does nothing.
 */
package app.nfc.ui

import android.content.Intent
import rentabex.verify.sdk.ui.LiveNessActivity
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

class LiveNessLaunchHandler(
    private val activity: SkipNfcLiveNessActivity,
) : (Boolean) -> Unit {
    override fun invoke(shouldLaunch: Boolean) {
        if (shouldLaunch) {
            val intent = Intent(activity, LiveNessActivity::class.java)
            activity.startForResult.launch(intent)
        }
    }
}
