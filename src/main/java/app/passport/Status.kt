/*
 * Two-valued outcome marker: success or error.
 */
package app.passport

enum class Status { SUCCESS, ERROR }
