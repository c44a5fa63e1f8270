package app.verify.crypto;

import java.security.Provider;

/**
 * Utility for providing a suitable JCE provider.
 */
public abstract class ProviderLocator {
    /**
     * Returns the Bouncy Castle provider, else the Spongy Castle provider, else null.
     *
     * @return JCE provider
     */
    public static Provider getProvider() {
        // Bouncy Castle is preferred, and Spongy Castle is used only when it is absent.
        Provider provider;
        if ((provider = ProviderRegistry.bouncyCastleProvider) != null) {
            return provider;
        } else if ((provider = ProviderRegistry.spongyCastleProvider) != null) {
            return provider;
        } else {
            // Callers must handle a null result when neither provider is registered.
            ProviderRegistry.logger.severe("No Bouncy or Spongy provider");
            return null;
        }
    }
}
