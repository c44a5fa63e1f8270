package app.passport

/** The image data groups whose uploaded files PassportSession keeps a key for. */
enum class ArtifactType(val value: String) {
    /**
     * For every entry, value equals the constant's name.
     */
    DG2("DG2"), DG3("DG3"), DG4("DG4"), DG5("DG5"), DG6("DG6"), DG7("DG7")
}
