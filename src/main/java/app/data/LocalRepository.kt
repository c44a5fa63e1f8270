/*
 * Pairs the main view model with an Android context, and nothing else.
 */
package app.data

import android.content.Context
import app.verify.viewmodel.MainViewModel

class LocalRepository(
    val viewModel: MainViewModel,
    val context: Context
)
