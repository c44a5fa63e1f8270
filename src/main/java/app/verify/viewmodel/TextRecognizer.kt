package app.verify.viewmodel

import android.graphics.Bitmap
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Reads the text in a picture, one line of the picture a line of the answer. */
fun interface TextRecognizer {
    fun recognize(bitmap: Bitmap): String

    companion object {
        /**
         * ML Kit's Latin recognizer. processImage answers at once, so the caller waits for the
         * engine's task, which completes on the engine's own thread.
         */
        fun create(): TextRecognizer {
            val client = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            return TextRecognizer { bitmap ->
                val task = client.process(InputImage.fromBitmap(bitmap, 0))
                val done = CountDownLatch(1)
                // Runnable::run counts down on the completing thread, so the wait needs no free
                // main thread.
                task.addOnCompleteListener(Runnable::run) { done.countDown() }
                // Waits at most 10 seconds. Reading the result of an unfinished or failed task
                // throws.
                done.await(10, TimeUnit.SECONDS)
                task.result.text
            }
        }
    }
}
