/*
 * Bundles a set of file ids, a list of raw entries and a list of errors, stored by reference and
 * returned by getters. Its static block runs once, when the class is first initialised, before any
 * constructor.
 */
package app.passport;

import java.security.Security;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import app.verify.crypto.ProviderRegistry;

public final class SecurityConfig {
    public final Set fileIds;
    public final List rawEntries;
    public final List errors;

    static {
        // Position 1 makes this provider the first one the JCE consults, ahead of the platform
        // defaults.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        // Reading the logger makes sure ProviderRegistry is initialised.
        Logger logger = ProviderRegistry.logger;
        Logger.getLogger("org.jmrtd");
        new SecuritySetup();
    }

    public SecurityConfig(Set fileIds, List rawEntries, List errors) {
        this.fileIds = fileIds;
        this.rawEntries = rawEntries;
        this.errors = errors;
    }

    public final Set getFileIds() {
        return this.fileIds;
    }

    public final List getRawEntries() {
        return this.rawEntries;
    }

    public final List getErrors() {
        return this.errors;
    }
}
