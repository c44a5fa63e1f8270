/*
 * When a success animation ends, this hides the capture overlay, stores the captured image bytes
 * as the session challenge, and finishes the liveness activity.
 */
package app.nfc.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.passport.PassportSession
import rentabex.verify.sdk.ui.LiveNessActivity

/**
 * Keeps the bytes until the animation has ended.
 */
class AnimationEndFinisher(
    private val activity: LiveNessActivity,
    private val imageBytes: ByteArray,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        activity.binding.captureOverlay.visibility = View.INVISIBLE
        PassportSession.getInstance().challenge = imageBytes
        activity.finish()
    }
}
