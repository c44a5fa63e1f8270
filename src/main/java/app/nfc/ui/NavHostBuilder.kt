/*
 * Registers two routes on a navigation graph, instruction_screen and document_scanning, with
 * content built for the same controller.
 */
package app.nfc.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

/** The app's two destinations: the instructions and the document scanning. */
class NavHostBuilder(private val controller: NavHostController) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        builder.composable("instruction_screen", content = instructionScreenContent(controller))
        // This route name is the one that InstructionScreen's button navigates to.
        builder.composable("document_scanning", content = documentScanningContent(controller))
    }
}
