package app.nfc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Builds a composable destination body rendering InstructionScreen with the given controller.
 */
fun instructionScreenContent(
    controller: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    InstructionScreen(controller = controller)
}
