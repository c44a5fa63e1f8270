/*
 * Mutable holder for one Bitmap, replaceable through setBitmap or the public field.
 */
package app.passport;

import android.graphics.Bitmap;

public final class BitmapHolder {
    public Bitmap bitmap;

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
