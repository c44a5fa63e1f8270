package app.nfc.ui

import android.content.ComponentCallbacks
import app.verify.crypto.ContextDatabase
import org.koin.android.ext.android.getKoinScope

/**
 * Looks up ContextDatabase in the owner's Koin scope on every call.
 */
internal class KoinScopeProvider(
    private val owner: ComponentCallbacks,
) : () -> ContextDatabase {
    override fun invoke(): ContextDatabase =
        owner.getKoinScope().get<ContextDatabase>()
}
