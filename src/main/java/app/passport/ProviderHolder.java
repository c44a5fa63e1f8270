package app.passport;

/**
 * Lazily creates the one shared StateHolder.
 */
public final class ProviderHolder {

    /**
     * Returns the shared {@code StateHolder}, creating it on first use.
     *
     * @return the shared StateHolder instance
     */
    public final StateHolder getInstance() {
        // The first read skips locking once the holder exists.
        StateHolder loaded = StateHolder.instance;

        if (loaded == null) {
            synchronized (this) {
                // Read again under the lock so that racing callers get the same instance.
                loaded = StateHolder.instance;
                if (loaded == null) {
                    StateHolder.instance = loaded = new StateHolder();
                }
            }
        }
        return loaded;
    }
}
