package app.verify.crypto

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

/** Turns dp and sp sizes into pixels with the display metrics of the activity it was initialised with. */
class DimensionConverter(private val context: Context) {
    /**
     * Until initialize() runs, the metrics of the constructor's context are used.
     */
    private var metrics: DisplayMetrics = context.resources.displayMetrics

    fun initialize(activity: Activity) {
        metrics = activity.resources.displayMetrics
    }

    /**
     * Truncates toward zero: at density 2.75, 3 dp is 8.25 and gives 8 px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), metrics).toInt()

    fun widthPx(dp: Int): Int = dp(dp)

    fun heightPx(dp: Int): Int = dp(dp)

    fun marginPx(dp: Int): Int = dp(dp)

    fun textSizePx(sp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), metrics).toInt()
}
