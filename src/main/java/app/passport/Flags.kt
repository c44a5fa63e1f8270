package app.passport

import java.security.cert.X509Certificate

/** Settings that the host app sets before it opens MainScreen. */
object Flags {
    /** Start at the instruction screen; false starts at document scanning. */
    @JvmField
    var showInstructions = true

    /** Read the passport chip after the document scan; false goes straight to the liveness step. */
    @JvmField
    var nfcEnabled = true

    /** The user's token for the verification backend. */
    @JvmField
    var token: String? = null

    /** The country signing certificates that a chip's document signer must chain to. */
    @JvmField
    val trustAnchors: MutableList<X509Certificate> = mutableListOf()

    /** The verification backend's base URL. */
    @JvmField
    var baseUrl = "http://localhost:8080/"
}
