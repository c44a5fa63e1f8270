package databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/** The views of layout activity_skip_nfc. */
class ActivitySkipNfcBinding(
    val root: RelativeLayout,
    val imgLoader: ImageView,
    val imgTest12: ImageView,
    val imgTest123: ImageView,
    val retryButton: Button,
    val txtValidating: TextView
)
