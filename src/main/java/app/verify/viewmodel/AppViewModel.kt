/*
 * Android view model holding the main view model and the local repository.
 */
package app.verify.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.data.LocalRepository

/**
 * mViewModel and localRepository are exposed as public properties.
 */
class AppViewModel(
    val mViewModel: MainViewModel,
    application: Application,
    val localRepository: LocalRepository
) : AndroidViewModel(application)
