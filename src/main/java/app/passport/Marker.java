/*
 * Declares no methods, so implementing it only tags a type.
 */
package app.passport;

public interface Marker {
}
