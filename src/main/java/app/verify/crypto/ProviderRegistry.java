package app.verify.crypto;

import java.security.Provider;
import java.security.Security;
import java.util.logging.Logger;

/**
 * The JCE providers that ProviderLocator chooses from: Bouncy Castle ("BC") when the platform
 * has it, and Spongy Castle ("SC"), which ships with the SDK.
 */
public abstract class ProviderRegistry {
    public static final Logger logger = Logger.getLogger("app.verify.crypto");
    /**
     * Null when the platform registers no "BC" provider.
     */
    public static Provider bouncyCastleProvider = Security.getProvider("BC");
    public static Provider spongyCastleProvider = Security.getProvider("SC");

    static {
        // Created here but not registered with Security when no "SC" provider is installed.
        if (spongyCastleProvider == null) {
            spongyCastleProvider = new org.spongycastle.jce.provider.BouncyCastleProvider();
        }
    }
}
