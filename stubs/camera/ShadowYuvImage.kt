// Stands in for android.graphics.YuvImage's native JPEG encoder (libjpeg), which Robolectric lacks: NV21 to JPEG.
package camera

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.YuvImage
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(YuvImage::class)
class ShadowYuvImage {
    companion object {
        /** Converts the NV21 rectangle at [offsets] to RGB (JFIF full range) and compresses it as JPEG. */
        @JvmStatic
        @Implementation
        fun nativeCompressToJpeg(
            yuv: ByteArray, format: Int, width: Int, height: Int, offsets: IntArray, strides: IntArray,
            quality: Int, stream: OutputStream, storage: ByteArray,
        ): Boolean {
            if (format != ImageFormat.NV21) return false
            val argb = IntArray(width * height) { p ->
                val (i, j) = p % width to p / width
                val c = offsets[1] + j / 2 * strides[1] + i / 2 * 2
                val y = (yuv[offsets[0] + j * strides[0] + i].toInt() and 255).toFloat()
                val v = (yuv[c].toInt() and 255) - 128f
                val u = (yuv[c + 1].toInt() and 255) - 128f
                val rgb = listOf(y + 1.402f * v, y - 0.344f * u - 0.714f * v, y + 1.772f * u).map { it.toInt().coerceIn(0, 255) }
                Color.rgb(rgb[0], rgb[1], rgb[2])
            }
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream)
        }
    }
}
