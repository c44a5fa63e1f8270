/*
 * Pairs a stored hash with a computed hash, which may be null. Equality, hashCode and the text
 * form all compare the array contents, not the array references.
 */
package app.passport

import java.io.Serializable
import java.util.Arrays
import net.sf.scuba.util.Hex

class HashResult : Serializable {

    val storedHash: ByteArray
    val computedHash: ByteArray?

    constructor(storedHash: ByteArray, computedHash: ByteArray?) {

        this.storedHash = storedHash
        this.computedHash = computedHash
    }

    override fun toString(): String {

        // The first value printed is whether the two arrays match byte for byte. A null
        // computedHash never matches the non-null storedHash.
        return ("HashResult [" + Arrays.equals(storedHash, computedHash) + ", stored: "
                + Hex.bytesToHexString(storedHash) + ", computed: " + Hex.bytesToHexString(computedHash))
    }

    override fun hashCode(): Int {

        // Arrays.hashCode of null is 0, so a null computedHash gives hc = 3*h(stored) + 11.
        var hc = 3 * Arrays.hashCode(storedHash) + 11
        hc = 5 * Arrays.hashCode(computedHash) + hc

        return hc
    }

    override fun equals(other: Any?): Boolean {

        if (other == null) {
            return false
        } else if (other === this) {
            return true
        } else if (other.javaClass != HashResult::class.java) {
            return false
        } else {
            val result = other as HashResult

            return (Arrays.equals(result.computedHash, computedHash)
                    && Arrays.equals(result.storedHash, storedHash))
        }
    }
}
