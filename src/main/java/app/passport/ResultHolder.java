package app.passport;

/**
 * Lazily creates the one shared VerificationResult.
 */
public final class ResultHolder {
    
    /**
     * Returns the shared {@code VerificationResult}, creating it on first use.
     *
     * @return the shared VerificationResult instance
     */
    public final VerificationResult getInstance() {
        // Reading the shared field first skips the lock once an instance exists.
        VerificationResult loaded = VerificationResult.instance;

        
        if (loaded == null) {
            synchronized (this) {
                // Read again under the lock so that a thread that waited on it does not build a
                // second instance.
                loaded = VerificationResult.instance;
                if (loaded == null) {
                    // The first instance starts with every field null.
                    VerificationResult.instance = loaded = new VerificationResult(null, null, null, null);
                }
            }
        }
         return loaded;
    }
}
