/*
 * Carries an error message as an ERROR UiState with no data.
 */
package app.passport

data class ErrorResult(val exception: String) : UiState(Status.ERROR, null, exception) {
    override fun toString(): String = "Error(exception=$exception)"
}
