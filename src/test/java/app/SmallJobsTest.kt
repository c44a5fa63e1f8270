/*
 * Covers small helpers one by one under Robolectric. These are network watching, PassportSession's
 * utilities and public-IP fetch, escape decoding, FeatureStatus parcelling, HashResult equality,
 * self-signed certificate matching, security provider lookup and Gson round trips of the
 * verification models. Tests that change global state restore it, and tearDown stops Koin.
 */
package app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import app.passport.ArtifactType
import app.passport.FeatureLevel
import app.passport.FeatureStatus
import app.passport.HashResult
import app.passport.PassportSession
import app.passport.SelfSignedCertSelector
import app.passport.StateHolder
import app.verify.crypto.ProviderLocator
import app.verify.crypto.ProviderRegistry
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import helpers.NetworkMonitor
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.cert.X509Certificate
import java.util.Date
import javax.security.auth.x500.X500Principal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.spongycastle.x509.X509V3CertificateGenerator
import rentabex.verify.sdk.model.SubmitVerification
import rentabex.verify.sdk.model.VerificationResultData

@RunWith(RobolectricTestRunner::class)
class SmallJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * NetworkMonitor must ignore the network that was already up when it was enabled and call the
     * action once for a network that comes up later.
     */
    @Test
    fun networkMonitorCallsTheActionOnlyWhenANetworkComesUpLater() {
        var calls = 0
        val action = app.passport.Action { calls++ }
        // Robolectric starts with an active network, so enable reports that one is up.
        assertTrue(NetworkMonitor.instance.enable(context, action))
        val manager = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        shadowOf(Looper.getMainLooper()).idle()
        // Notices about the network that was up at enable time do not count.
        assertEquals(0, calls)
        // A newly set active network is a later one, so its notice reaches the action once.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true))
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, calls)
        NetworkMonitor.instance.disable(context)
        // disable must unregister the callback it registered, which leaves the manager with none.
        assertTrue(shadowOf(manager).networkCallbacks.isEmpty())
    }

    @Test
    fun passportSessionUtilities() {
        val session = PassportSession()
        // Artifacts are saved under a type name and looked up by ArtifactType, and a type that was
        // never saved gives null.
        session.saveArtifact("key-2", "DG2")
        session.saveArtifact("key-9", "DG9")
        assertEquals("key-2", session.getArtifact(ArtifactType.DG2))
        assertNull(session.getArtifact(ArtifactType.DG3))
        // formatDate turns an eight-digit year-month-day string into the dashed form.
        assertEquals("1990-01-31", PassportSession.formatDate("19900131"))
        assertEquals("staging", PassportSession.apiKey)
        // getInstance returns the same session object on every call.
        assertSame(PassportSession.getInstance(), PassportSession.getInstance())
    }

    @Test
    fun fetchPublicIpReadsTheIpOfAJsonAnswerOnly() {
        // Port 0 lets the system pick a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path == "/json") "{\"ip\":\"203.0.113.7\"}" else "203.0.113.7").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            // The IP is taken from the JSON answer's ip field, while a plain-text answer gives
            // null.
            assertEquals("203.0.113.7", PassportSession.fetchPublicIp(PassportSession(), "$base/json"))
            assertNull(PassportSession.fetchPublicIp(PassportSession(), "$base/plain"))
        } finally {
            // The server stops in finally, so its port is freed even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun arabicToLatinDecodesEscapes() {
        // The literal backslash-u escapes must turn into the characters they encode.
        assertEquals("محمد", StateHolder.arabicToLatin("\\u0645\\u062d\\u0645\\u062f"))
    }

    @Test
    fun featureStatusSurvivesAParcelWithANullField() {
        // Clearing hasAA checks that a null field survives writing to the parcel and reading it
        // back.
        val status = FeatureStatus().apply { markSacPresent(); hasAA = null }
        val parcel = Parcel.obtain()
        status.writeToParcel(parcel, 0)
        // The position is reset so the read starts at the beginning of what was written.
        parcel.setDataPosition(0)
        val copy = FeatureStatus.CREATOR.createFromParcel(parcel)
        assertEquals(status.toString(), copy.toString())
        assertEquals(FeatureLevel.PRESENT, copy.hasSAC)
        assertNull(copy.hasAA)
    }

    @Test
    fun hashResultComparesContents() {
        // Two distinct arrays with equal contents must make equal results with equal hash codes,
        // while a null second value must make a different result.
        assertEquals(HashResult(byteArrayOf(1), byteArrayOf(2)), HashResult(byteArrayOf(1), byteArrayOf(2)))
        assertEquals(HashResult(byteArrayOf(1), null).hashCode(), HashResult(byteArrayOf(1), null).hashCode())
        assertNotEquals(HashResult(byteArrayOf(1), byteArrayOf(2)), HashResult(byteArrayOf(1), null))
    }

    @Test
    fun selfSignedCertSelectorMatchesOnlySelfIssued() {
        // Both certificates are signed with the same key and have the same subject, so the only
        // difference between them is their issuer name.
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        fun cert(issuer: String): X509Certificate = X509V3CertificateGenerator().run {
            setSerialNumber(BigInteger.ONE)
            setIssuerDN(X500Principal(issuer))
            setSubjectDN(X500Principal("CN=CSCA"))
            setNotBefore(Date())
            // Validity runs for 86,400,000 ms, which is one day from now.
            setNotAfter(Date(System.currentTimeMillis() + 86_400_000))
            setPublicKey(pair.public)
            setSignatureAlgorithm("SHA256withRSA")
            generate(pair.private)
        }
        // The selector must accept a certificate whose issuer equals its subject and reject one
        // whose issuer differs.
        assertTrue(SelfSignedCertSelector().match(cert("CN=CSCA")))
        assertFalse(SelfSignedCertSelector().match(cert("CN=Other")))
    }

    @Test
    fun providerLocatorPrefersBouncyCastle() {
        // The registry is global, so the original provider is saved here and put back in finally.
        val bouncy = ProviderRegistry.bouncyCastleProvider
        try {
            ProviderRegistry.bouncyCastleProvider = org.bouncycastle.jce.provider.BouncyCastleProvider()
            // When the registry holds a Bouncy Castle provider, the locator returns that same
            // object.
            assertSame(ProviderRegistry.bouncyCastleProvider, ProviderLocator.getProvider())
            ProviderRegistry.bouncyCastleProvider = null
            // With the registry empty, the locator falls back to the provider named "SC".
            assertEquals("SC", ProviderLocator.getProvider()!!.name)
        } finally {
            ProviderRegistry.bouncyCastleProvider = bouncy
        }
    }

    @Test
    fun gsonRoundTripsTheModels() {
        val gson = Gson()
        val submit = """{"metadata":{"timestamp":"t","location":{"latitude":23.5,"longitude":58.4},"device_ipv4":"a","device_ipv6":"b","system_name":"Android","system_version":"15","device_identifier":"d","device_type":"phone"},"type":2,"data":{},"artifacts":{"files":{"liveNessImage":"k1"}},"status":1}"""
        // Parsing must fill the nested files map from the artifacts object.
        val parsed = gson.fromJson(submit, SubmitVerification::class.java)
        assertEquals("k1", parsed.artifacts.files["liveNessImage"])
        // Serializing and parsing again must give an object equal to the first, so no field is
        // lost in a round trip.
        assertEquals(parsed, gson.fromJson(gson.toJson(parsed), SubmitVerification::class.java))
        val result = """{"id":"v1","data":{},"metadata":{"timestamp":"t","location":{"latitude":1.0,"longitude":2.0},"device_ipv4":"a","device_ipv6":"b","system_name":"s","system_version":"v","device_identifier":"d","device_type":"p"},"artifacts":{"files":{}},"annotations":{"notes":["ok"]},"type":{"id":2,"name":"passport"},"status":{"id":1,"name":"verified"}}"""
        val data = gson.fromJson(result, VerificationResultData::class.java)
        assertEquals("verified", data.status.name)
        // The result model, with its nested type, status and annotations, must also survive a
        // round trip unchanged.
        assertEquals(data, gson.fromJson(gson.toJson(data), VerificationResultData::class.java))
    }
}
