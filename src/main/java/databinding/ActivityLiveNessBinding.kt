package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.camera.view.PreviewView
import com.airbnb.lottie.LottieAnimationView

/** The views of layout activity_live_ness. */
class ActivityLiveNessBinding(
    val root: FrameLayout,
    val cameraLayout: FrameLayout,
    val previewView: PreviewView,
    val captureOverlay: View,
    val successLayout: FrameLayout,
    val successAnimation: LottieAnimationView
)
