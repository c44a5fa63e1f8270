package app.verify.crypto;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Holder for supported languages.
 */
public abstract class SupportedLanguages {

    /**
     * A list of supported languages as two-letter ISO codes: English ("en") and Arabic
     * ("ar").
     */
    public static final List supportedLanguages = CollectionsKt.listOf(new String[]{"en", "ar"});
}
