package app.passport

/**
 * The tag is ignored and log discards every message.
 */
class Logger2(tag: String) {
    companion object {
        fun log(message: String) {
            // No-op.
        }
    }
}
