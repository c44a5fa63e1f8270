package app.nfc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Destination body rendering SecondNavScreen; same shape as appNavHostContent.
 */
fun secondNavHostContent(
    controller: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SecondNavScreen(controller = controller)
}
