/*
 * Shows a short error toast, hides the loader, shows the retry button and reports false to
 * ComposeHost; it touches views, so callers run it on Main.
 */
package app.nfc.ui

import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

class SkipNfcErrorToastCoroutine(private val activity: SkipNfcLiveNessActivity) : () -> Unit {
    override fun invoke() {
        android.widget.Toast.makeText(activity, "Error processing images", android.widget.Toast.LENGTH_SHORT).show()
        activity.binding.imgLoader.visibility = android.view.View.GONE
        activity.binding.retryButton.visibility = android.view.View.VISIBLE
        app.verify.crypto.ComposeHost.report(false)
    }
}
