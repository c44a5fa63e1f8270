/*
 * Mutable bitmap slot whose shared instance sits in a volatile field, so a published instance is
 * visible to every thread.
 */
package app.verify.crypto;

import android.graphics.Bitmap;

public final class ImageStore {
    public Bitmap bitmap;

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static final ImageStoreHolder Companion = new ImageStoreHolder();
    public static volatile ImageStore instance;
}
