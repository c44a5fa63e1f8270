// Stands in for android.media.FaceDetector's native engine (libFFTEm): finds a skin-toned blob in the frame's centre.
package camera

import android.graphics.Bitmap
import android.graphics.Color
import android.media.FaceDetector
import kotlin.math.max
import kotlin.math.min
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers.setField

@Implements(FaceDetector::class)
class ShadowFaceDetector {
    private var x = 0f
    private var y = 0f
    private var size = 0f
    private var confidence = 0f

    /** One face when the central half of the frame is mostly skin and the border around it is not. */
    @Implementation
    fun fft_detect(bitmap: Bitmap): Int {
        val w = bitmap.width
        val h = bitmap.height
        val px = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        var inner = 0; var innerSkin = 0; var outerSkin = 0
        var sx = 0L; var sy = 0L; var left = w; var right = 0
        for (j in 0 until h) for (i in 0 until w) {
            val centre = i in w / 4 until w * 3 / 4 && j in h / 4 until h * 3 / 4
            if (centre) inner++
            if (!skin(px[j * w + i])) continue
            if (centre) innerSkin++ else outerSkin++
            sx += i; sy += j; left = min(left, i); right = max(right, i)
        }
        val inFraction = innerSkin.toFloat() / max(inner, 1)
        val outFraction = outerSkin.toFloat() / max(w * h - inner, 1)
        if (inFraction < 0.4f || outFraction > inFraction / 2) return 0
        val n = innerSkin + outerSkin
        x = sx.toFloat() / n; y = sy.toFloat() / n
        size = (right - left + 1) * 0.4f
        confidence = min(1f, 0.4f + inFraction - outFraction)
        return 1
    }

    /** Fills FaceDetector.Face as the native code does: confidence, mid-point between the eyes, eye distance. */
    @Implementation
    fun fft_get_face(face: FaceDetector.Face, i: Int) {
        setField(face, "mConfidence", confidence)
        setField(face, "mMidPointX", x)
        setField(face, "mMidPointY", y - size / 2)
        setField(face, "mEyesDist", size)
    }

    /** The RGB skin rule of Kovac, Peer and Solina (daylight). */
    private fun skin(c: Int): Boolean {
        val r = Color.red(c); val g = Color.green(c); val b = Color.blue(c)
        return r > 95 && g > 40 && b > 20 && r - min(g, b) > 15 && r - g > 15 && r > b
    }
}
