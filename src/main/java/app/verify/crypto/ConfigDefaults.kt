package app.verify.crypto

import android.app.Activity
import android.app.AlertDialog
import java.util.WeakHashMap

/** The failure dialog that a failed retry shows, one per activity. */
class ConfigDefaults {
    companion object {
        @JvmField
        val defaults = ConfigDefaults()
        private val dialogs = WeakHashMap<Activity, AlertDialog>()

        /** Shows the failure dialog when [canShow] (the activity is neither finishing nor destroyed). */
        @JvmStatic
        fun show(activity: Activity, canShow: Boolean) {
            if (!canShow) return
            // Dismisses an earlier dialog of the same activity first, so at most one is open per
            // activity.
            release(activity)
            dialogs[activity] = AlertDialog.Builder(activity)
                .setTitle("Verification failed")
                .setMessage("The verification did not succeed. Please retry.")
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

        @JvmStatic
        fun release(activity: Activity) {
            // Does nothing when the activity has no dialog stored.
            dialogs.remove(activity)?.dismiss()
        }
    }
}
