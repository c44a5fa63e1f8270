/*
 * Wraps a SkipNfcLiveNessActivity in an immutable holder; the reference is fixed at construction.
 */
package app.nfc.ui;

import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity;

public final class SkipNfcActivityHolder {
    
    public final SkipNfcLiveNessActivity activity;
    
    public SkipNfcActivityHolder(SkipNfcLiveNessActivity activity) {
        this.activity = activity;
    }
}
