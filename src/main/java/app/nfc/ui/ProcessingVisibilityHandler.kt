package app.nfc.ui

import app.passport.PassportSession
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

class ProcessingVisibilityHandler(
    private val activity: SkipNfcLiveNessActivity,
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        // Only true acts: hides the loader and processing views, then restarts the app; false does
        // nothing.
        if (visible) {
            activity.binding.loaderView.clearAnimation()
            activity.binding.loaderView.visibility = android.view.View.GONE
            activity.binding.processingLayout.visibility = android.view.View.GONE
            PassportSession.getInstance().restartApp(activity)
        }
    }
}
