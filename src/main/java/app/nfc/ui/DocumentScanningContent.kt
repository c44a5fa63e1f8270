package app.nfc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Destination body rendering DocumentScanningScreen; same shape as instructionScreenContent.
 */
fun documentScanningContent(
    controller: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    DocumentScanningScreen(controller = controller)
}
