/*
 * Holds the main view model together with an Android context.
 */
package app.data

import android.content.Context
import app.verify.viewmodel.MainViewModel

class ContextManager(
    val model: MainViewModel,
    val context: Context
)
