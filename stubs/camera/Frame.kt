// Stands in for the android.media.Image and androidx.camera.core.ImageProxy that CameraX hands over.
package camera

import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.TagBundle
import java.nio.ByteBuffer

/** An image of the given format over the given planes. */
class FrameImage(private val fmt: Int, private val w: Int, private val h: Int, private val planes: List<Plane>) : Image() {
    var closed = false
    override fun getFormat() = fmt
    override fun getWidth() = w
    override fun getHeight() = h
    override fun getTimestamp() = 0L
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes() = planes.toTypedArray()
    /**
     * Only marks the image closed; a real Image releases its buffers, and later calls to getPlanes
     * throw IllegalStateException.
     */
    override fun close() { closed = true }

    companion object {
        /** A JPEG capture: one plane whose buffer holds the file's bytes. */
        fun jpeg(bytes: ByteArray, w: Int, h: Int) = FrameImage(ImageFormat.JPEG, w, h, listOf(FramePlane(ByteBuffer.wrap(bytes), 0, 0)))
    }
}

class FramePlane(private val data: ByteBuffer, private val row: Int, private val pixel: Int) : Image.Plane() {
    override fun getRowStride() = row
    override fun getPixelStride() = pixel
    override fun getBuffer() = data
}

/** The proxy CameraX wraps around a captured image; closing it closes the image. */
class FrameProxy(private val img: FrameImage) : ImageProxy {
    private var crop = Rect(0, 0, img.width, img.height)
    override fun close() = img.close()
    override fun getCropRect() = crop
    override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, img.width, img.height) }
    override fun getFormat() = img.format
    override fun getHeight() = img.height
    override fun getWidth() = img.width
    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = img.planes.map { p ->
        object : ImageProxy.PlaneProxy {
            override fun getRowStride() = p.rowStride
            override fun getPixelStride() = p.pixelStride
            override fun getBuffer() = p.buffer
        }
    }.toTypedArray()
    override fun getImageInfo(): ImageInfo = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0L, 0, Matrix(), 0)
    override fun getImage(): Image = img
}
