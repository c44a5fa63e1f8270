/*
 * Three-state level for a chip feature: not yet known, present or absent.
 */
package app.passport

enum class FeatureLevel { UNKNOWN, PRESENT, NOT_PRESENT }
