package app.passport;

/**
 * Static access to the lengths kept in Lengths.
 */
public abstract class Limits {
    
    /**
     * Obtains the minimum supported length.
     *
     * @return the minimum allowed length
     */
    public static int getMinLength() {
        // Lower bound of the allowed range.
        return Lengths.minLength;
    }

    /**
     * Obtains the default supported length.
     *
     * @return the default length
     */
    public static int getDefaultLength() {
        return Lengths.defaultLength;
    }

    /**
     * Obtains the maximum supported length.
     *
     * @return the maximum allowed length
     */
    public static int getMaxLength() {
        // Upper bound of the allowed range.
        return Lengths.maxLength;
    }
}
