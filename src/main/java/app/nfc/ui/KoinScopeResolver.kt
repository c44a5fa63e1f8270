package app.nfc.ui

import android.content.ComponentCallbacks
import app.verify.crypto.DimensionConverter
import org.koin.android.ext.android.getKoinScope

internal class KoinScopeResolver(
    private val owner: ComponentCallbacks,
) : () -> DimensionConverter {
    /**
     * Same lookup as KoinScopeProvider: fetches DimensionConverter from the owner's Koin scope per
     * call.
     */
    override fun invoke(): DimensionConverter =
        owner.getKoinScope().get<DimensionConverter>()
}
