package app.verify.crypto

import android.content.Context

/** Prepares the "sp" preferences that BaseActivity reads its locale from. */
class ContextHelper(private val context: Context) {
    /** Stores "sys_def" (the system's locale) as the preferred locale when none is stored yet. */
    fun prepare() {
        val preferences = context.getSharedPreferences("sp", Context.MODE_PRIVATE)
        // Only when absent, so a locale already stored is never overwritten.
        if (!preferences.contains("preferred_locale")) {
            preferences.edit().putString("preferred_locale", "sys_def").apply()
        }
    }
}
