/*
 * Passes each boolean it receives to the activity's setActivityVisible.
 */
package app.nfc.ui

import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity

class FlagChangeHandler(
    private val activity: SkipNfcLiveNessActivity,
) : (Boolean) -> Unit {
    override operator fun invoke(flag: Boolean) {
        activity.setActivityVisible(flag)
    }
}
