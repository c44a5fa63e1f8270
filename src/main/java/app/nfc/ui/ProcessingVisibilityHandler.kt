/*
 * On true, stops and hides the loader, hides the validating text, then calls
 * PassportSession.restartApp with the activity; false changes nothing.
 */
package app.nfc.ui

import app.passport.PassportSession
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

class ProcessingVisibilityHandler(
    private val activity: SkipNfcLiveNessActivity,
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        if (visible) {
            activity.binding.imgLoader.clearAnimation()
            activity.binding.imgLoader.visibility = android.view.View.GONE
            activity.binding.txtValidating.visibility = android.view.View.GONE
            PassportSession.restartApp(activity)
        }
    }
}
