package app.passport;

/**
 * Lazily creates the one shared PassportSession.
 */
public final class SessionHolder {

    /**
     * Returns the shared session, creating it on first use.
     *
     * @return PassportSession
     */
    public final PassportSession getInstance() {
        // The first read skips locking once the session exists.
        PassportSession loaded = PassportSession.instance;

        
        if (loaded == null) {
            synchronized (this) {
                // Read again under the lock so that two racing callers share one session.
                loaded = PassportSession.instance;
                if (loaded == null) {
                    PassportSession.instance = loaded = new PassportSession();
                }
            }
        }
         return loaded;
    }
}
