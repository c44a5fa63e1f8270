package app.passport

abstract class LoggerFactory {

    companion object {

        /**
         * Returns a new Logger2 on each call. Because Logger2 keeps no state, the tag has no
         * effect.
         */
        fun createLogger(tag: String): Logger2 {
            return Logger2(tag)
        }
    }
}
