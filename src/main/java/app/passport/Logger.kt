/*
 * The tag is not kept, and log discards every message.
 */
package app.passport

class Logger(tag: String) {
    fun log(message: String) {
        // No-op.
    }
}
