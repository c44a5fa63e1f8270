package app.passport

abstract class LoggerFactory {

    companion object {

        /**
         * Returns a new Logger on each call. Because Logger keeps no state, the tag has no
         * effect.
         */
        fun createLogger(tag: String): Logger {
            return Logger(tag)
        }
    }
}
