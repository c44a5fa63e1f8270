package app.passport;

/**
 * Called when a network becomes available.
 */
public interface Action {
    void onAvailable();
}
