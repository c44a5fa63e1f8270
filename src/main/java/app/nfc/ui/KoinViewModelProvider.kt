/*
 * Resolves ScanViewModel from the owner's Koin scope each time it is invoked, in the same way as
 * the DimensionConverter providers.
 */
package app.nfc.ui

import android.content.ComponentCallbacks
import app.verify.viewmodel.ScanViewModel
import org.koin.android.ext.android.getKoinScope

internal class KoinViewModelProvider(
    private val owner: ComponentCallbacks,
) : () -> ScanViewModel {
    override fun invoke(): ScanViewModel =
        owner.getKoinScope().get<ScanViewModel>()
}
