package app.verify.crypto

import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

object LocaleUtils {
    /** "sys_def", or a code that SupportedLanguages lacks, is the system's locale. */
    fun localeFor(code: String): Locale =
        if (code != "sys_def" && SupportedLanguages.supportedLanguages.contains(code)) Locale(code)
        else Resources.getSystem().configuration.locales[0]

    /** A configuration override with the locale and its layout direction (right to left for Arabic). */
    fun createConfiguration(locale: Locale): Configuration = Configuration().apply {
        setLocale(locale)
        // Taken from the locale, so a right-to-left language mirrors the layout.
        setLayoutDirection(locale)
    }
}
