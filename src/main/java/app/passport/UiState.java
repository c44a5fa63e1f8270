/*
 * Base UI state holding an untyped data object and a message. Every constructor ends in the
 * two-argument one, and neither the status nor the mask has any effect except bit 4 of the mask.
 */
package app.passport;

/**
 * Represents the UI state of the application.
 */
public abstract class UiState {
    public final Object data;
    public final String message;

    public UiState(Object data, String message) {
        this.data = data;
        this.message = message;
    }

    public UiState(Status status, Object data, String message) {
        this(data, message);
    }

    public UiState(Object data, String message, int mask) {
        this(data, message);
    }

    public UiState(String message, int mask) {
        // When bit 4 is set the message is dropped: mask 6 gives a null message, while mask 2
        // keeps it. Data is always null here.
        this(null, (mask & 4) != 0 ? null : message, 0);
    }

    public final Object getData() {
        return this.data;
    }

    public final String getMessage() {
        return this.message;
    }
}
