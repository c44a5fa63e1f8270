package app.verify.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import app.data.ContextManager

class SecondaryViewModel(
    @JvmField val formViewModel: FormViewModel,
    val contextManager: ContextManager,
    application: Application,
    @JvmField val interactor: Interactor
) : AndroidViewModel(application) {
    @JvmField
    val context: Context = application

    /**
     * With a network and no face match yet, starts the liveness step (busy until its uploads);
     * without a network, puts a message for the user.
     */
    fun setAvailable(available: Boolean) {
        if (!available) {
            formViewModel.message.value = "No internet connection"
        } else if (formViewModel.faceMatched.value != true) {
            // Busy is set before liveness, so liveness observers already see the screen busy.
            formViewModel.isBusy.value = true
            formViewModel.liveness.value = true
        }
    }
}
