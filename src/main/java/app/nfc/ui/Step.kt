/*
 * One instruction step: title, description text and a drawable resource id.
 */
package app.nfc.ui

import androidx.annotation.DrawableRes

internal data class Step(
    val title: String,
    val description: String,
    @DrawableRes val imageRes: Int,
)
