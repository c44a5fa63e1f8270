/*
 * Shows a hint and a capture button. The button opens the camera for a preview bitmap, which goes
 * to ResultNavigator together with a view model from KoinViewModelProvider.
 */
package app.nfc.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.verify.viewmodel.ResultNavigator
import rentabex.verify.sdkNew.R

/** Document capture through the camera app; the picture goes on to ResultNavigator. */
@Composable
fun DocumentScanningScreen(controller: NavHostController) {
    // The cast throws ClassCastException if this composable is hosted by a context that is not a
    // ComponentActivity.
    val activity = LocalContext.current as ComponentActivity
    // remember keeps one view model for the composition instead of looking it up on every
    // recomposition.
    val viewModel = remember { KoinViewModelProvider(activity)() }
    // TakePicturePreview delivers null when the user cancels, and that null is passed on
    // unchanged.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        ResultNavigator(viewModel).onBitmapSelected(bitmap)
    }
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.scan_document_hint))
        // TakePicturePreview takes no input, so null is the launch argument.
        Button(onClick = { launcher.launch(null) }) {
            Text(stringResource(R.string.capture_document))
        }
    }
}
