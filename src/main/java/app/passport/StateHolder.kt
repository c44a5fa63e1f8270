/*
 * Holds a ready flag that init sets and reset clears. Its companion hands out an instance through
 * a ProviderHolder and decodes backslash-u escape text. The volatile instance field is not used by
 * getInstance, which delegates entirely to holder.
 */
package app.passport

import android.util.Log

class StateHolder() {
    @JvmField
    var ready = false

    fun init() {
        ready = true
    }

    fun reset(){
        ready = false
    }

    companion object {
        @JvmField
        @Volatile
        var instance: StateHolder? = null
        val holder = ProviderHolder()

        fun getInstance(): StateHolder = holder.getInstance()

        // Decodes "\\uXXXX" escapes; the Latin transliteration is only logged, the decoded text is returned
        fun arabicToLatin(unicodeString: String): String {
            val unicodes = unicodeString.split(Regex("\\\\u")).drop(1)
            val arabicChars = StringBuilder()
            for (unicode in unicodes) {
                arabicChars.append(unicode.toInt(16).toChar())
            }

            val arabicString = arabicChars.toString()

            // Values mix Char and String so that digraphs fit. append takes either one through
            // toString.
            val arabicToLatinMap = mapOf(
                'ا' to 'a', 'أ' to 'a', 'إ' to 'a', 'آ' to 'a',
                'ب' to 'b',
                'ت' to 't', 'ث' to "th",
                'ج' to 'j', 'ح' to 'h', 'خ' to "kh",
                'د' to 'd', 'ذ' to "dh",
                'ر' to 'r', 'ز' to 'z',
                'س' to 's', 'ش' to "sh",
                'ص' to 's', 'ض' to 'd', 'ط' to 't', 'ظ' to 'z',
                'ع' to 'a', 'غ' to "gh",
                'ف' to 'f', 'ق' to 'q', 'ك' to 'k', 'ل' to 'l', 'م' to 'm', 'ن' to 'n',
                'ه' to 'h', 'و' to 'w', 'ي' to 'y',
                'ء' to 'a', 'ة' to 'a'
            )

            val latinString = StringBuilder()
            for (char in arabicString) {
                // Characters without a mapping are copied unchanged.
                latinString.append(arabicToLatinMap[char] ?: char)
            }
            Log.d("TAG", "getEncodedString: "+arabicChars+"---"+latinString.toString())

            return arabicChars.toString()
        }
    }
}
