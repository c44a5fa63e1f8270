package app.verify.crypto;

import java.util.Arrays;
import java.util.List;

/**
 * Holder for supported languages.
 */
public abstract class SupportedLanguages {

    /**
     * A list of supported languages as two-letter ISO codes: English ("en") and Arabic
     * ("ar").
     */
    public static final List supportedLanguages = Arrays.asList("en", "ar");
}
