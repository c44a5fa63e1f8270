/*
 * Reads an electronic passport chip with jmrtd and checks what it read. The constructor does all
 * the work in order. It opens access (PACE if EF.CardAccess offers it, otherwise BAC), selects the
 * applet, reads EF.COM and EF.SOD, then reads each listed data group it handles. Raw bytes go both
 * to the reader's fields and to PassportSession. Feature levels are then set, and verify()
 * compares the SOD hashes and builds the signer's certificate path. performChipAuthentication()
 * may be called afterwards. extractImage decodes the first image of an image data group.
 */
package app.passport

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import app.verify.crypto.ResultCallback
import java.io.InputStream
import java.security.MessageDigest
import java.security.PublicKey
import java.security.cert.CertPathBuilder
import java.security.cert.CertStore
import java.security.cert.CollectionCertStoreParameters
import java.security.cert.PKIXBuilderParameters
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import java.security.interfaces.ECPublicKey
import java.security.interfaces.RSAPublicKey
import org.jmrtd.BACKey
import org.jmrtd.PassportService
import org.jmrtd.lds.CardAccessFile
import org.jmrtd.lds.ChipAuthenticationInfo
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo
import org.jmrtd.lds.PACEInfo
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG12File
import org.jmrtd.lds.icao.DG14File
import org.jmrtd.lds.icao.DG15File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.DG3File
import org.jmrtd.lds.icao.DG5File
import org.jmrtd.lds.icao.DG7File
import org.jmrtd.lds.icao.MRZInfo
import org.jmrtd.lds.LDSFileUtil
import org.jmrtd.lds.LDSFile
import org.jmrtd.lds.TerminalAuthenticationInfo

/**
 * Both transceive lengths return jmrtd's normal maximum, so PACE and secure messaging use the same
 * command limit.
 */
fun secureMessagingTransceiveLength(): Int = PassportService.NORMAL_MAX_TRANCEIVE_LENGTH

fun paceTransceiveLength(): Int = PassportService.NORMAL_MAX_TRANCEIVE_LENGTH

fun maxBlockSize(): Int = Limits.getDefaultLength()

/** The first image of DG2 (face), DG3 (finger), DG5 (portrait) or DG7 (signature) as a Bitmap. */
fun extractImage(context: Context, dataGroup: LDSFile): Bitmap? {
    // Face and finger groups nest images inside per-subject records, so those records are
    // flattened before the first image is taken. Any other group type gives null.
    val stream: InputStream? = when (dataGroup) {
        is DG2File -> dataGroup.faceInfos.flatMap { it.faceImageInfos }.firstOrNull()?.imageInputStream
        is DG3File -> dataGroup.fingerInfos.flatMap { it.fingerImageInfos }.firstOrNull()?.imageInputStream
        is DG5File -> dataGroup.images.firstOrNull()?.imageInputStream
        is DG7File -> dataGroup.images.firstOrNull()?.imageInputStream
        else -> null
    }
    // use closes the stream after decoding. The result is null if the image is absent or
    // BitmapFactory cannot decode its format.
    return stream?.use { BitmapFactory.decodeStream(it) }
}

/**
 * The outcome of checking a read document: each data group's stored hash against the one computed
 * from what was read, and the document signer's chain against the trust anchors.
 */
class VerificationStatus : ResultCallback {
    /**
     * Keyed by data group number. It stays empty until verify() fills it, and hashesMatch is false
     * while it is empty.
     */
    var hashes: Map<Int, HashResult> = emptyMap()
    var chainVerified = false
    var chainResults: List<*> = emptyList<Any>()
    var pathState: List<*> = emptyList<Any>()

    /**
     * Called by verify() with either the built path or the failure; each call overwrites all three
     * results.
     */
    override fun onResult(verified: Boolean, chainResults: List<*>, pathState: List<*>) {
        chainVerified = verified
        this.chainResults = chainResults
        this.pathState = pathState
    }

    /** All hashes match; the chain is reported beside, as documents of unknown issuers still read. */
    val hashesMatch: Boolean
        get() = hashes.isNotEmpty() && hashes.values.all { it.computedHash?.contentEquals(it.storedHash) == true }
}

/**
 * Opens access to the chip (PACE when EF.CardAccess offers it, else BAC) with the MRZ's key,
 * reads EF.COM, EF.SOD and the data groups that the chip holds, and verifies them.
 */
class PassportReader(
    private val service: PassportService,
    private val securityConfig: SecurityConfig,
    mrzInfo: MRZInfo,
    private val blockSize: Int
) {
    /**
     * Filled during init; performChipAuthentication can later raise hasCA.
     */
    val featureStatus = FeatureStatus()
    val verificationStatus = VerificationStatus()
    var sodFile: SODFile? = null
    /**
     * Each dgN stays null if EF.COM does not list that group or reading it failed.
     */
    var dg1: DG1File? = null
    var dg2: DG2File? = null
    var dg3: DG3File? = null
    var dg5: DG5File? = null
    var dg7: DG7File? = null
    var dg11: DG11File? = null
    var dg12: DG12File? = null
    var dg14: DG14File? = null
    var dg15: DG15File? = null
    /**
     * Set only if DG15's key is RSA; an EC key goes to ecdsaPublicKey instead.
     */
    var rasPublicKey: PublicKey? = null
    var ecdsaPublicKey: PublicKey? = null
    /**
     * Raw bytes per group number, kept so that verify() hashes exactly the bytes that were read.
     */
    private val raw = mutableMapOf<Int, ByteArray>()

    init {
        // Access key from the MRZ fields; the same key serves PACE and BAC.
        val key = BACKey(mrzInfo.documentNumber, mrzInfo.dateOfBirth, mrzInfo.dateOfExpiry)
        var paceSucceeded = false
        try {
            // If the chip has no EF.CardAccess, this read throws and control falls through to BAC.
            val cardAccess = CardAccessFile(service.getInputStream(PassportService.EF_CARD_ACCESS, blockSize))
            // Only the first PACEInfo is tried.
            cardAccess.securityInfos.filterIsInstance<PACEInfo>().firstOrNull()?.let { info ->
                featureStatus.markSacPresent()
                // SAC is marked before doPACE runs, so a failed PACE keeps that mark while BAC
                // takes over.
                service.doPACE(key, info.objectIdentifier, PACEInfo.toParameterSpec(info.parameterId), info.parameterId)
                paceSucceeded = true
            }
        } catch (e: Exception) {
            // Any failure in this block, from a missing file to a rejected PACE, is logged and not
            // rethrown.
            Log.d("PassportReader", "no PACE: $e")
        }
        // Marks SAC absent unless the PACEInfo branch marked it present.
        if (featureStatus.hasSAC != FeatureLevel.PRESENT) featureStatus.hasSAC = FeatureLevel.NOT_PRESENT
        // Applet selection comes after PACE and before BAC. The flag tells jmrtd whether to select
        // under PACE's secure messaging.
        service.sendSelectApplet(paceSucceeded)
        if (!paceSucceeded) {
            // A BAC failure is not caught, so the constructor throws and no reader is created.
            service.doBAC(key)
            featureStatus.hasBAC = FeatureLevel.PRESENT
        }
        // EF.COM lists the data groups the chip holds. EF.SOD carries their hashes and the
        // document signer's certificate.
        val com = COMFile(service.getInputStream(PassportService.EF_COM, blockSize))
        sodFile = SODFile(service.getInputStream(PassportService.EF_SOD, blockSize))
        for (tag in com.tagList) {
            val number = LDSFileUtil.lookupDataGroupNumberByTag(tag)
            val fid = LDSFileUtil.lookupFIDByTag(tag)
            // Groups outside this set, for example DG4 or DG13, are skipped without being read.
            if (number !in listOf(1, 2, 3, 5, 7, 11, 12, 14, 15)) continue
            // A group that cannot be read, such as an access-protected DG3, is logged and left
            // null.
            val bytes = try {
                service.getInputStream(fid, blockSize).readBytes()
            } catch (e: Exception) {
                Log.d("PassportReader", "DG$number not read: $e")
                continue
            }
            // Stored before parsing. A parse exception below is not caught and ends construction.
            raw[number] = bytes
            when (number) {
                1 -> dg1 = DG1File(bytes.inputStream())
                2 -> dg2 = DG2File(bytes.inputStream())
                3 -> dg3 = DG3File(bytes.inputStream())
                5 -> dg5 = DG5File(bytes.inputStream())
                7 -> dg7 = DG7File(bytes.inputStream())
                11 -> dg11 = DG11File(bytes.inputStream())
                12 -> dg12 = DG12File(bytes.inputStream())
                14 -> dg14 = DG14File(bytes.inputStream())
                15 -> dg15 = DG15File(bytes.inputStream())
            }
        }
        // PassportSession gets the raw bytes of DG1, DG2, DG3, DG5 and DG7, or null for any group
        // that was not read.
        PassportSession.getInstance().apply { dg1 = raw[1]; dg2 = raw[2]; dg3 = raw[3]; dg5 = raw[5]; dg7 = raw[7] }
        // AA and CA are judged by whether DG15 and DG14 were read, not by running either protocol.
        featureStatus.hasAA = if (dg15 != null) FeatureLevel.PRESENT else FeatureLevel.NOT_PRESENT
        featureStatus.hasCA = if (dg14 != null) FeatureLevel.PRESENT else FeatureLevel.NOT_PRESENT
        // EAC counts as present when DG14 lists a TerminalAuthenticationInfo.
        featureStatus.hasEAC = if (dg14?.securityInfos?.any { it is TerminalAuthenticationInfo } == true) FeatureLevel.PRESENT else FeatureLevel.NOT_PRESENT
        // If DG15 is missing or its key is some other type, both key fields stay null.
        when (val key15 = dg15?.publicKey) {
            is RSAPublicKey -> rasPublicKey = key15
            is ECPublicKey -> ecdsaPublicKey = key15
        }
        // Runs last, so it sees sodFile and every raw group.
        verify()
    }

    /** The stored hash of every data group read, against the hash of its bytes; then the signer's chain. */
    private fun verify() {
        // Without an SOD nothing is checked, so hashes stays empty and hashesMatch stays false.
        val sod = sodFile ?: return
        // One digest instance is reused, since digest() resets it after each call.
        val digest = MessageDigest.getInstance(sod.digestAlgorithm)
        // A group the SOD does not list gets an empty stored hash, so that group counts as
        // mismatched.
        verificationStatus.hashes = raw.mapValues { (number, bytes) ->
            HashResult(sod.dataGroupHashes[number] ?: ByteArray(0), digest.digest(bytes))
        }
        val signer: X509Certificate? = sod.docSigningCertificate
        // Only X509 entries of the security config are used. Those that SelfSignedCertSelector
        // matches become trust anchors, and all of them can serve as intermediates.
        val certificates = securityConfig.rawEntries.filterIsInstance<X509Certificate>()
        val anchors = certificates.filter { SelfSignedCertSelector().match(it) }.map { TrustAnchor(it, null) }.toSet()
        // With no signer or no anchor, the chain is reported unverified, listing the signer if
        // there is one.
        if (signer == null || anchors.isEmpty()) {
            verificationStatus.onResult(false, listOfNotNull(signer), emptyList<Any>())
            return
        }
        try {
            // A signer that is expired or not yet valid throws here and is handled in the catch.
            signer.checkValidity()
            val selector = java.security.cert.X509CertSelector().apply { certificate = signer }
            val params = PKIXBuilderParameters(anchors, selector).apply {
                // Revocation is not checked, so building the path needs no CRL or OCSP access.
                isRevocationEnabled = false
                // The store offers the signer plus every config certificate, and the builder picks
                // intermediates from them up to an anchor.
                addCertStore(CertStore.getInstance("Collection", CollectionCertStoreParameters(listOf(signer) + certificates)))
            }
            val result = CertPathBuilder.getInstance("PKIX").build(params)
            // On success, the path's certificates and the builder result are reported as verified.
            verificationStatus.onResult(true, result.certPath.certificates, listOf(result))
        } catch (e: Exception) {
            // The exception is appended to the config's error list when that list exists.
            securityConfig.errors?.let { @Suppress("UNCHECKED_CAST") (it as MutableList<Any>).add(e) }
            verificationStatus.onResult(false, listOf(signer), listOf(e))
        }
    }

    /** Chip authentication with DG14's key, when DG14 is there. */
    fun performChipAuthentication() {
        // Without DG14, or without a CA public key info in it, nothing happens and hasCA keeps its
        // init value.
        val infos = dg14?.securityInfos ?: return
        val keyInfo = infos.filterIsInstance<ChipAuthenticationPublicKeyInfo>().firstOrNull() ?: return
        val caInfo = infos.filterIsInstance<ChipAuthenticationInfo>().firstOrNull()
        // If DG14 has no ChipAuthenticationInfo, ECDH with AES-128 CBC/CMAC is assumed.
        val oid = caInfo?.objectIdentifier ?: ChipAuthenticationInfo.ID_CA_ECDH_AES_CBC_CMAC_128
        // Exceptions from doEACCA propagate, so hasCA is only raised after a successful run.
        service.doEACCA(keyInfo.keyId, oid, keyInfo.objectIdentifier, keyInfo.subjectPublicKey)
        featureStatus.hasCA = FeatureLevel.PRESENT
    }
}
