/*
 * Builds MainScreen's composable content, which shows the app's navigation only once the camera
 * permission is granted. The granted flag starts from the current permission check. If permission
 * is missing, an effect requests it once. The launcher's answer then sets both flags, which
 * switches the screen to the navigation or to the denial screen.
 */
package app.nfc.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import rentabex.verify.sdk.ui.MainScreen

/** MainScreen's content: asks for the camera, then the app's navigation, or why it can't go on. */
fun ContentSetter(activity: MainScreen): @Composable () -> Unit = {
    var granted by remember {
        // remember keeps this first check for the life of the composition, so a later grant can
        // only arrive through the launcher callback.
        mutableStateOf(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
    }
    var refused by remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        granted = it
        // refused stays false until the user answers, so nothing is drawn while the request is
        // open.
        refused = !it
    }
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once when the content first enters composition, not on each
        // recomposition.
        if (!granted) launcher.launch(Manifest.permission.CAMERA)
    }
    if (granted) activity.AppNavigation() else if (refused) activity.PermissionDeniedScreen()
}
