/*
 * Gives the handler types of app.nfc.ui the names SkipNfcLiveNessActivity uses for them. Each
 * alias is the same type as its target, so the two names can be swapped freely.
 */
package handlers

import app.nfc.ui.FlagChangeHandler
import app.nfc.ui.KoinScopeProvider
import app.nfc.ui.LiveNessLaunchHandler
import app.nfc.ui.ProcessingVisibilityHandler

/** The names SkipNfcLiveNessActivity knows its app.nfc.ui handlers by. */
internal typealias DimensionConverterInitializer = KoinScopeProvider
typealias LivenessObserver = LiveNessLaunchHandler
typealias BusyObserver = FlagChangeHandler
typealias VerifiedObserver = ProcessingVisibilityHandler
