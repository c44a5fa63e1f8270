// Stand-in for ML Kit's text recognition engine, whose native code cannot load under Robolectric.
package recognizer

import android.graphics.Bitmap
import app.verify.viewmodel.TextRecognizer
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

/** Reads the documents that the run shows it: a document's picture answers with that document's text. */
class DocumentTextRecognizer : TextRecognizer {
    private val documents = mutableListOf<Pair<Bitmap, String>>()

    fun show(picture: Bitmap, text: String) {
        documents += picture to text
    }

    override fun recognize(bitmap: Bitmap): String =
        documents.firstOrNull { it.first.sameAs(bitmap) }?.second ?: ""

    companion object {
        /** Takes the engine's place in the started app's Koin graph. */
        fun install(): DocumentTextRecognizer {
            val recognizer = DocumentTextRecognizer()
            loadKoinModules(module { single<TextRecognizer> { recognizer } })
            return recognizer
        }
    }
}
