package app.verify.viewmodel

import android.graphics.Bitmap

/** Reads the text in a picture, one line of the picture a line of the answer. */
fun interface TextRecognizer {
    fun recognize(bitmap: Bitmap): String

    companion object {
        fun create(): TextRecognizer = TODO("recognizer engine")
    }
}
