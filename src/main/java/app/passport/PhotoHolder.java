/*
 * Mutable holder for one BitmapHolder, replaceable through its setter or public field.
 */
package app.passport;

public final class PhotoHolder {
    public BitmapHolder bitmapHolder;

    public final void setBitmapHolder(BitmapHolder bitmapHolder) {
        this.bitmapHolder = bitmapHolder;
    }
}
