/*
 * Checks under Robolectric that the app's startup wiring works. One test resolves every Koin
 * definition the app declares. The other checks that the stored locale preference sets the layout
 * direction and that changing it recreates MainScreen. Each test stops Koin afterwards so the next
 * one can start it again.
 */
package app

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.data.ContextManager
import app.data.LocalRepository
import app.data.MainRepository
import app.data.RemoteApi
import app.data.Repository
import app.data.WorkRepository
import app.passport.VerificationResult
import app.verify.crypto.DimensionConverter
import app.verify.crypto.ContextHelper
import app.verify.viewmodel.AppViewModel
import app.verify.viewmodel.FormViewModel
import app.verify.viewmodel.Interactor
import app.verify.viewmodel.MainViewModel
import app.verify.viewmodel.ScanViewModel
import app.verify.viewmodel.SecondaryViewModel
import app.verify.viewmodel.TextRecognizer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import recognizer.DocumentTextRecognizer
import rentabex.verify.sdk.ui.MainScreen

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After
    fun tearDown() {
        // Koin's global context would still be running into the next test's install and block it
        // from starting again, so it is stopped after each test.
        stopKoin()
    }

    @Test
    fun appStartResolvesEveryDefinition() {
        // Install must run first, because GlobalContext.get throws when no Koin has been started.
        DocumentTextRecognizer.install()
        val koin = GlobalContext.get()
        // Resolving each type builds its whole chain of dependencies, so any definition that is
        // absent or fails makes this test throw.
        listOf(
            DimensionConverter::class, ContextHelper::class, ContextManager::class, LocalRepository::class,
            MainViewModel::class, MainRepository::class, VerificationResult::class, Repository::class,
            FormViewModel::class, WorkRepository::class, RemoteApi::class, TextRecognizer::class,
            AppViewModel::class, Interactor::class, ScanViewModel::class, SecondaryViewModel::class
        ).forEach { koin.get<Any>(it) }
        // Code that asks Koin for a Context receives the application context itself.
        assertSame(ApplicationProvider.getApplicationContext(), koin.get<Context>())
    }

    @Test
    fun arabicPreferenceLaysOutRightToLeftAndAChangeRecreates() {
        val preferences = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("sp", Context.MODE_PRIVATE)
        // commit writes synchronously, so MainScreen reads "ar" as soon as it is created.
        preferences.edit().putString("preferred_locale", "ar").commit()
        // setup runs create, start and resume, so the locale has been applied by the time the
        // activity is read.
        val controller = Robolectric.buildActivity(MainScreen::class.java).setup()
        val activity = controller.get()
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.resources.configuration.layoutDirection)
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.window.decorView.layoutDirection)
        controller.pause()
        // The preference changes while the screen is paused, and the screen should notice this
        // when it resumes.
        preferences.edit().putString("preferred_locale", "en").commit()
        controller.resume()
        // Recreation is posted to the main looper, so idling the looper lets the new activity
        // replace the old one.
        shadowOf(Looper.getMainLooper()).idle()
        // The controller now holds a different instance, which proves the screen was recreated
        // rather than updated in place.
        assertNotSame(activity, controller.get())
        assertEquals(View.LAYOUT_DIRECTION_LTR, controller.get().resources.configuration.layoutDirection)
    }
}
