/*
 * UI state that always reports loading. isLoading is fixed to true, so every instance equals every
 * other and all share one hash code.
 */
package app.passport;

/**
 * Represents the loading state of the UI.
 */
public final class LoadingState extends UiState {
    public final boolean isLoading;

    public LoadingState() {
        // Mask 6 has bit 4 set (6 & 4 = 4), so UiState drops the message, and data and message
        // both end up null.
        super(null, 6);
        this.isLoading = true;
    }

    @Override
    public final String toString() {
        return "Loading(isLoading=" + this.isLoading + ")";
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isLoading);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LoadingState)) {
            return false;
        } else {
            LoadingState state = (LoadingState)other;
            return this.isLoading == state.isLoading;
        }
    }
}
