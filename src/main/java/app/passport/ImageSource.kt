/*
 * Where a scanned image came from; DEFAULT is the only source.
 */
package app.passport

enum class ImageSource { DEFAULT }
