/*
 * Entry activity that inherits BaseActivity's locale and network handling and hands its content to
 * ComposeHost. AppNavigation builds the navigation graph, and PermissionDeniedScreen shows the
 * required-permissions message as plain text.
 */
package rentabex.verify.sdk.ui

import android.os.Bundle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.passport.Flags
import app.verify.crypto.ComposeHost
import rentabex.verify.sdkNew.R
import app.nfc.ui.ContentSetter
import app.nfc.ui.NavHostBuilder

class MainScreen : BaseActivity() {
    override fun onCreate( savedInstanceState: Bundle? ) {
        super.onCreate( savedInstanceState )
        ComposeHost.setContent(this, ContentSetter(this))
    }

    @Composable
    fun AppNavigation(){
        val navController = rememberNavController()
        // Flags.showInstructions decides whether the flow opens on the instruction screen or goes
        // straight to document scanning.
        NavHost(
            navController = navController,
            startDestination = if ( Flags.showInstructions ) "instruction_screen" else "document_scanning",
            builder = NavHostBuilder( navController )
        )
    }

    @Composable
    fun PermissionDeniedScreen(){
        Text( text = stringResource( id = R.string.the_following_permissions_are_required_for_this_feature_please_enable_them_in_settings ) )
    }
}
