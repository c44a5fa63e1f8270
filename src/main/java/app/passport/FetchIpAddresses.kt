/*
 * Runs both lookups at once on the IO dispatcher and waits for the two results before calling the
 * callback. Either argument may be null, because fetchPublicIp returns null whenever it throws.
 */
package app.passport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.fetchIpAddresses(
    owner: PassportSession,
    callback: (String?, String?) -> Unit
) {
    val ipv4Job = async(Dispatchers.IO) {
        PassportSession.fetchPublicIp(owner,"https://api64.ipify.org?format=json")
    }
    val ipv6Job = async(Dispatchers.IO) {
        PassportSession.fetchPublicIp(owner,"https://ipv6.icanhazip.com/") // IPv6
    }
    val ipv4 = ipv4Job.await()
    val ipv6 = ipv6Job.await()
    callback(ipv4, ipv6)
}
