package app.nfc.ui

import android.content.ComponentCallbacks
import app.verify.crypto.ContextDatabase
import org.koin.android.ext.android.getKoinScope

internal class KoinScopeResolver(
    private val owner: ComponentCallbacks,
) : () -> ContextDatabase {
    /**
     * Same lookup as KoinScopeProvider: fetches ContextDatabase from the owner's Koin scope per
     * call.
     */
    override fun invoke(): ContextDatabase =
        owner.getKoinScope().get<ContextDatabase>()
}
