/*
 * Holds the remote data source, a verification result and a context.
 */
package app.data

import android.content.Context
import app.passport.VerificationResult

class WorkRepository(
    val ds: MainRepository,
    val vr: VerificationResult,
    val context: Context
)
