/*
 * Lists three steps (document, chip and face), each as an icon beside a title and a description
 * from string resources. Below them, a button navigates to the document_scanning route.
 */
package app.nfc.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import rentabex.verify.sdkNew.R

/** The instruction steps, and a button on to the document scanning. */
@Composable
fun InstructionScreen(controller: NavHostController) {
    // Built during composition because stringResource is composable. The list is rebuilt on each
    // recomposition, so the text follows a locale change.
    val steps = listOf(
        Step(stringResource(R.string.step_document_title), stringResource(R.string.step_document_description), R.drawable.step_document),
        Step(stringResource(R.string.step_chip_title), stringResource(R.string.step_chip_description), R.drawable.step_chip),
        Step(stringResource(R.string.step_face_title), stringResource(R.string.step_face_description), R.drawable.step_face),
    )
    Column(Modifier.padding(16.dp)) {
        steps.forEach { step ->
            Row(Modifier.padding(vertical = 8.dp)) {
                // A null content description marks the icon as decorative, so accessibility
                // services skip it and read only the text beside it.
                Image(painterResource(step.imageRes), contentDescription = null, modifier = Modifier.size(48.dp))
                // The start padding separates the text column from the 48dp icon.
                Column(Modifier.padding(start = 12.dp)) {
                    Text(step.title)
                    Text(step.description)
                }
            }
        }
        // The route must equal the one that NavHostBuilder registers, or navigate throws
        // IllegalArgumentException for an unknown destination.
        Button(onClick = { controller.navigate("document_scanning") }) {
            Text(stringResource(R.string.start_scanning))
        }
    }
}
