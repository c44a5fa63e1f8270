/*
 * Implements a function from Disposable to Unit whose invocation leaves the disposable untouched.
 */
package app.passport

import io.reactivex.disposables.Disposable
import nfc.NfcScanSession

class DisposableCleanupLambda(
    private val owner: NfcScanSession
) : Function1<Disposable, Unit> {

    override fun invoke(disposable: Disposable) {
        // No-op.
    }
}
