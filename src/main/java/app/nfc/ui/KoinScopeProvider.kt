package app.nfc.ui

import android.content.ComponentCallbacks
import app.verify.crypto.DimensionConverter
import org.koin.android.ext.android.getKoinScope

/**
 * Looks up DimensionConverter in the owner's Koin scope on every call.
 */
internal class KoinScopeProvider(
    private val owner: ComponentCallbacks,
) : () -> DimensionConverter {
    override fun invoke(): DimensionConverter =
        owner.getKoinScope().get<DimensionConverter>()
}
