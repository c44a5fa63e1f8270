/*
 * Turns a photographed document into identity data. The recognizer's text is searched for a
 * machine-readable zone, and its check digits are verified. The fields then go into
 * PassportSession, the image's cached path into FormViewModel, and display values into
 * MainViewModel. A failure only increments MainViewModel's error count. MainViewModel and
 * FormViewModel are resolved from Koin at run time, so both must be defined in the started
 * modules.
 */
package app.verify.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import app.data.MainRepository
import app.data.Repository
import app.data.WorkRepository
import app.passport.ImageSource
import app.passport.PassportSession
import org.jmrtd.lds.icao.MRZInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ScanViewModel(
    val ds: MainRepository,
    val recognizer: TextRecognizer,
    application: Application,
    val repository: Repository,
    val workRepository: WorkRepository,
    val interactor: Interactor
) : AndroidViewModel(application), KoinComponent {
    @JvmField
    val context: Context = application

    @JvmField
    val mainViewModel: MainViewModel = get()

    /**
     * Reads the document's machine-readable zone and stores it in PassportSession, and the picture's
     * file in FormViewModel.document; the status carries the nationality to the next screen. An
     * unreadable zone counts as an error.
     */
    fun processImage(bitmap: Bitmap, source: ImageSource) {
        // An exception from the recognizer is treated like an unreadable zone.
        val mrz = try {
            readMrz(recognizer.recognize(bitmap))
        } catch (e: Exception) {
            null
        }
        if (mrz == null) {
            // The cast throws if the error count holds null instead of an Int.
            mainViewModel.errorCount.value = (mainViewModel.errorCount.value as Int) + 1
            return
        }
        PassportSession.getInstance().apply {
            documentNumber = mrz.documentNumber
            dateOfBirth = mrz.dateOfBirth
            dateOfExpiry = mrz.dateOfExpiry
            nationality = mrz.nationality
            surname = mrz.primaryIdentifier
            // Fillers separate the given names; for example "JOHN<PAUL<<<" becomes "JOHN PAUL   ",
            // which trims to "JOHN PAUL".
            givenNames = mrz.secondaryIdentifier.replace('<', ' ').trim()
        }
        // The bitmap is written to the cache, and only that file's path is kept in the form.
        get<FormViewModel>().document.value = PassportSession.saveBitmapToCache(bitmap, context).path
        mainViewModel.name.value = mrz.primaryIdentifier
        mainViewModel.number.value = mrz.documentNumber
        mainViewModel.dateOfBirth.value = mrz.dateOfBirth
        mainViewModel.valid.value = true
        mainViewModel.status.value = mrz.nationality
    }

    /** The MRZ of a passport (two lines of 44) or an ID card (three of 30), its check digits right. */
    private fun readMrz(text: String): MRZInfo? {
        // Spaces are removed and letters upper-cased before matching. A candidate line must be 30
        // to 44 characters of A–Z, digits or '<'.
        val lines = text.lines().map { it.replace(" ", "").uppercase() }
            .filter { it.matches(Regex("[A-Z0-9<]{30,44}")) }
        val zone = when {
            // The passport layout (two lines of 44) is tried first on the last two candidate
            // lines. A candidate of another length, such as 36, fits neither layout.
            lines.size >= 2 && lines.takeLast(2).all { it.length == 44 } -> lines.takeLast(2)
            lines.size >= 3 && lines.takeLast(3).all { it.length == 30 } -> lines.takeLast(3)
            else -> return null
        }
        val mrz = MRZInfo(zone.joinToString("\n"))
        // Passport line two holds the document number at 0–8 (digit at 9), the birth date at 13–18
        // (19) and the expiry at 21–26 (27). A card's number is on line one at 5–13 (14), and its
        // dates are on line two.
        val digits = if (zone.size == 2) listOf(zone[1].substring(0, 9) to zone[1][9], zone[1].substring(13, 19) to zone[1][19], zone[1].substring(21, 27) to zone[1][27])
        else listOf(zone[0].substring(5, 14) to zone[0][14], zone[1].substring(0, 6) to zone[1][6], zone[1].substring(8, 14) to zone[1][14])
        // Check digits weight characters 7, 3, 1 in turn, with letters counting from A=10 and '<'
        // as 0. For example, "AB1" gives 70+33+1=104, so the digit is 4.
        return if (digits.all { (field, digit) -> MRZInfo.checkDigit(field) == digit }) mrz else null
    }
}
