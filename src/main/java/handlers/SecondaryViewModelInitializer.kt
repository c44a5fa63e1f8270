/*
 * Each time it is invoked, it fetches a SecondaryViewModel from the Koin scope that belongs to the
 * owner it was built with.
 */
package handlers

import android.content.ComponentCallbacks
import app.verify.viewmodel.SecondaryViewModel
import org.koin.android.ext.android.getKoinScope

internal class SecondaryViewModelInitializer(
    private val owner: ComponentCallbacks,
) : () -> SecondaryViewModel {
    override fun invoke(): SecondaryViewModel =
        owner.getKoinScope().get<SecondaryViewModel>()
}
