// Stands in for the NFC reader's IsoDep link: hands every APDU to the stand-in chip.
package chip

import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.TagTechnology
import android.os.Bundle
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBasicTagTechnology

@Implements(IsoDep::class)
class ShadowIsoDep : ShadowBasicTagTechnology() {
    private var timeout = 0

    @Implementation
    fun transceive(data: ByteArray): ByteArray = chip!!.transceive(data)

    @Implementation
    fun setTimeout(ms: Int) {
        // Only stored: transceive never times out, unlike a real IsoDep link.
        timeout = ms
    }

    @Implementation
    fun getTimeout() = timeout

    @Implementation
    fun getMaxTransceiveLength() = 261

    @Implementation
    fun isExtendedLengthApduSupported() = false

    companion object {
        @Volatile
        var chip: Chip? = null

        /** A tag that offers IsoDep, as the NFC service hands one over. */
        fun tag(): Tag = Tag.createMockTag(byteArrayOf(1, 2, 3, 4), intArrayOf(TagTechnology.ISO_DEP), arrayOf(Bundle()), 0L)
    }
}
