// Stands in for an ICAO 9303 passport chip: LDS files signed by its own CSCA, BAC and 3DES secure messaging.
package chip

import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.security.auth.x500.X500Principal
import net.sf.scuba.data.Gender
import net.sf.scuba.smartcards.CommandAPDU
import org.jmrtd.Util
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo
import org.jmrtd.lds.LDSFileUtil
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG14File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.MRZInfo
import org.jmrtd.lds.iso19794.FaceImageInfo
import org.jmrtd.lds.iso19794.FaceInfo
import org.spongycastle.asn1.x509.BasicConstraints
import org.spongycastle.asn1.x509.Extension
import org.spongycastle.crypto.engines.DESEngine
import org.spongycastle.crypto.macs.ISO9797Alg3Mac
import org.spongycastle.crypto.params.KeyParameter
import org.spongycastle.x509.X509V3CertificateGenerator

/** With [dg14], DG14 lists a chip-authentication key; the chip does no chip authentication and refuses it. */
class Chip(private val mrz: MRZInfo, face: ByteArray, dg14: Boolean = false) {
    val csca: X509Certificate
    private val files = mutableMapOf<Int, ByteArray>()
    private val random = SecureRandom()
    private var selected: ByteArray? = null
    private var rndIc = ByteArray(8)
    private var ksEnc: SecretKey? = null
    private var ksMac: SecretKey? = null
    private var ssc = 0L

    init {
        val image = FaceImageInfo(
            Gender.UNSPECIFIED, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0, 0, IntArray(3), IntArray(3),
            FaceImageInfo.FACE_IMAGE_TYPE_BASIC, FaceImageInfo.IMAGE_COLOR_SPACE_RGB24, 0, 0, 0, emptyArray(),
            8, 8, face.inputStream(), face.size, FaceImageInfo.IMAGE_DATA_TYPE_JPEG
        )
        val dgs = mutableMapOf(1 to DG1File(mrz).encoded, 2 to DG2File(listOf(FaceInfo(listOf(image)))).encoded)
        if (dg14) dgs[14] = DG14File(listOf(ChipAuthenticationPublicKeyInfo(KeyPairGenerator.getInstance("EC").generateKeyPair().public))).encoded
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }
        val cscaKeys = keys.generateKeyPair()
        val dsKeys = keys.generateKeyPair()
        csca = cert("CN=CSCA,C=UTO", cscaKeys.public, "CN=CSCA,C=UTO", cscaKeys.private)
        val ds = cert("CN=DS,C=UTO", dsKeys.public, "CN=CSCA,C=UTO", cscaKeys.private)
        val sha = MessageDigest.getInstance("SHA-256")
        val sod = SODFile("SHA-256", "SHA256withRSA", dgs.mapValues { sha.digest(it.value) }, dsKeys.private, ds)
        files[0x011E] = COMFile("1.7", "4.0.0", dgs.keys.map { LDSFileUtil.lookupTagByDataGroupNumber(it) }.toIntArray()).encoded
        files[0x011D] = sod.encoded
        dgs.forEach { (n, bytes) -> files[0x0100 + n] = bytes }
    }

    /** Changes data group [dg] in place, after the SOD was signed. */
    fun alter(dg: Int, edit: (ByteArray) -> Unit) = edit(files.getValue(0x0100 + dg))

    fun transceive(apdu: ByteArray): ByteArray = try {
        val c = CommandAPDU(apdu)
        if (c.cla and 0x0C == 0x0C) secure(c) else when (c.ins) {
            0xA4 -> sw(if (c.p1 == 4 && c.data.contentEquals(AID)) 0x9000 else 0x6A82)
            0x84 -> { random.nextBytes(rndIc); rndIc + sw(0x9000) }
            0x82 -> authenticate(c.data)
            else -> sw(0x6D00)
        }
    } catch (e: Exception) {
        sw(0x6F00)
    }

    private fun authenticate(d: ByteArray): ByteArray {
        val seed = Util.computeKeySeed(mrz.documentNumber, mrz.dateOfBirth, mrz.dateOfExpiry, "SHA-1", true)
        val kEnc = Util.deriveKey(seed, Util.ENC_MODE)
        val kMac = Util.deriveKey(seed, Util.MAC_MODE)
        val e = d.copyOf(32)
        if (!mac(kMac, e).contentEquals(d.copyOfRange(32, 40))) return sw(0x6300)
        val s = des(Cipher.DECRYPT_MODE, kEnc, e)
        if (!s.copyOfRange(8, 16).contentEquals(rndIc)) return sw(0x6300)
        val kIc = ByteArray(16).also { random.nextBytes(it) }
        val r = des(Cipher.ENCRYPT_MODE, kEnc, rndIc + s.copyOf(8) + kIc)
        val sessionSeed = ByteArray(16) { (s[16 + it].toInt() xor kIc[it].toInt()).toByte() }
        ksEnc = Util.deriveKey(sessionSeed, Util.ENC_MODE)
        ksMac = Util.deriveKey(sessionSeed, Util.MAC_MODE)
        ssc = ByteBuffer.wrap(rndIc.copyOfRange(4, 8) + s.copyOfRange(4, 8)).long
        return r + mac(kMac, r) + sw(0x9000)
    }

    private fun secure(c: CommandAPDU): ByteArray {
        val d = c.data
        var data = ByteArray(0)
        var le = 256
        var i = 0
        ssc++
        while (i < d.size) {
            val tag = d[i].toInt() and 0xFF
            val v = d.copyOfRange(i + 2, i + 2 + d[i + 1])
            when (tag) {
                0x87 -> data = Util.unpad(des(Cipher.DECRYPT_MODE, ksEnc!!, v.copyOfRange(1, v.size)))
                0x97 -> le = (v[0].toInt() and 0xFF).takeIf { it > 0 } ?: 256
                // When a secured command carries no 8E object, the MAC check is skipped and the
                // command still runs. An ICAO 9303 chip rejects a secured command that has no
                // valid MAC.
                0x8E -> if (!mac(ksMac!!, counter() + Util.pad(byteArrayOf(0x0C, c.ins.toByte(), c.p1.toByte(), c.p2.toByte()), 8) + d.copyOf(i)).contentEquals(v)) return sw(0x6988)
            }
            i += 2 + v.size
        }
        return when (c.ins) {
            // A secured SELECT by AID answers 9000 without comparing the AID, whereas a real chip
            // checks it just as the plain SELECT above does.
            0xA4 -> if (c.p1 == 4) protect(null) else {
                selected = files[ByteBuffer.wrap(data).short.toInt() and 0xFFFF]
                if (selected == null) sw(0x6A82) else protect(null)
            }
            0xB0 -> {
                val f = selected ?: return sw(0x6986)
                val offset = (c.p1 shl 8) or c.p2
                if (offset > f.size) sw(0x6B00) else protect(f.copyOfRange(offset, minOf(f.size, offset + le)))
            }
            else -> sw(0x6D00)
        }
    }

    private fun protect(data: ByteArray?): ByteArray {
        ssc++
        val do87 = data?.let { tlv(0x87, byteArrayOf(1) + des(Cipher.ENCRYPT_MODE, ksEnc!!, Util.pad(it, 8))) } ?: ByteArray(0)
        val do99 = tlv(0x99, sw(0x9000))
        return do87 + do99 + tlv(0x8E, mac(ksMac!!, counter() + do87 + do99)) + sw(0x9000)
    }

    private fun counter() = ByteBuffer.allocate(8).putLong(ssc).array()

    private fun tlv(tag: Int, v: ByteArray) =
        byteArrayOf(tag.toByte()) + (if (v.size < 128) byteArrayOf(v.size.toByte()) else byteArrayOf(0x81.toByte(), v.size.toByte())) + v

    private fun sw(sw: Int) = byteArrayOf((sw shr 8).toByte(), sw.toByte())

    private fun des(mode: Int, key: SecretKey, data: ByteArray): ByteArray =
        Cipher.getInstance("DESede/CBC/NoPadding").apply { init(mode, key, IvParameterSpec(ByteArray(8))) }.doFinal(data)

    private fun mac(key: SecretKey, data: ByteArray): ByteArray = ISO9797Alg3Mac(DESEngine()).run {
        val padded = Util.pad(data, 8)
        init(KeyParameter(key.encoded))
        update(padded, 0, padded.size)
        ByteArray(8).also { doFinal(it, 0) }
    }

    private fun cert(subject: String, key: PublicKey, issuer: String, signer: PrivateKey): X509Certificate =
        X509V3CertificateGenerator().run {
            val now = System.currentTimeMillis()
            setSerialNumber(BigInteger(64, random))
            setIssuerDN(X500Principal(issuer))
            setSubjectDN(X500Principal(subject))
            setNotBefore(Date(now - 86_400_000))
            setNotAfter(Date(now + 86_400_000L * 365))
            setPublicKey(key)
            setSignatureAlgorithm("SHA256withRSA")
            addExtension(Extension.basicConstraints, true, BasicConstraints(subject == issuer))
            generate(signer)
        }

    companion object {
        val AID = byteArrayOf(0xA0.toByte(), 0, 0, 2, 0x47, 0x10, 1)
    }
}
