package app.passport;

import org.jmrtd.PassportService;

/**
 * Block lengths for reading the chip: the default is jmrtd's, the most is one short APDU.
 */
public final class Lengths {
    /**
     * The smallest block that a chip read may request.
     */
    public static final int minLength = 1;
    public static final int defaultLength = PassportService.DEFAULT_MAX_BLOCKSIZE;
    public static final int maxLength = PassportService.NORMAL_MAX_TRANCEIVE_LENGTH;
}
