/*
 * Ticks do nothing. On finish, a valid result restarts the activity's timer; otherwise detection
 * restarts and the timeout is set to 15000 ms.
 */
package app.nfc.ui

import android.os.CountDownTimer
import rentabex.verify.sdk.ui.LiveNessActivity

class LiveNessCountdownTimer(
    private val activity: LiveNessActivity,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        // Any exception is printed and then swallowed.
        try {
            if (activity.result.isValid) {
                activity.timer!!.start()
            } else {
                activity.restartDetection()
                activity.timeout = 15000L
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
