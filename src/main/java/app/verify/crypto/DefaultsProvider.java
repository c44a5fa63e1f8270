package app.verify.crypto;

/**
 * Static access to the shared ConfigDefaults.
 */
public abstract class DefaultsProvider {
    /**
     * Defaults instance
     *
     * @return ConfigDefaults default
     */
    public static ConfigDefaults getDefaults() {
        return ConfigDefaults.defaults;
    }
}
