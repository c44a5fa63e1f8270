/*
 * Immutable wrapper holding one SkipNfcActivityHolder, set once in the constructor and never
 * reassigned.
 */
package app.passport;

import app.nfc.ui.SkipNfcActivityHolder;

public final class ActivityRef {
    public final SkipNfcActivityHolder activityHolder;

    public ActivityRef(SkipNfcActivityHolder activityHolder) {
        this.activityHolder = activityHolder;
    }
}
