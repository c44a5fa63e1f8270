// Stand-in for an Android device: opens the app's launch screen under Robolectric as a user opens the app,
// prints what the screen shows and saves a screenshot to target/mainscreen.png.
package host

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import recognizer.DocumentTextRecognizer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHost {
    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        DocumentTextRecognizer.install()
        // Camera is granted here before launch, so no permission dialog appears, unlike a device
        // running Android 6 or later, where the user must allow it at runtime.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch).setup().get()
        println("Screen: ${activity.javaClass.simpleName}")
        Screen.texts(activity).forEach { println("  $it") }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/mainscreen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/mainscreen.png")
        stopKoin()
    }
}
