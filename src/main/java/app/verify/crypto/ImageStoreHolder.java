/*
 * Creates the shared ImageStore.instance lazily with double-checked locking on this holder, so
 * concurrent callers through one holder create at most one store.
 */
package app.verify.crypto;

/**
 * Lazily creates the one shared ImageStore.
 */
public final class ImageStoreHolder {

    public final ImageStore getInstance() {
        ImageStore loaded = ImageStore.instance;
        if (loaded == null) {
            synchronized (this) {
                // Read again under the lock, because another thread may have set it meanwhile.
                loaded = ImageStore.instance;
                if (loaded == null) {
                    ImageStore.instance = loaded = new ImageStore();
                }
            }
        }
        return loaded;
    }
}
