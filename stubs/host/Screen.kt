// Stand-in for a user's eyes and finger on an Android device: reads and taps what the Robolectric host shows.
package host

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.robolectric.Shadows.shadowOf

object Screen {
    /** Lets the main thread run its messages and frames. */
    fun settle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun nodes(activity: Activity): List<SemanticsNode> = views(activity.window.decorView)
        .filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    /** Every text shown, Compose and views alike, top to bottom. */
    fun texts(activity: Activity): List<String> {
        settle()
        return nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") } +
            views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
    }

    /** Taps the Compose element that shows [text]. */
    fun tap(activity: Activity, text: String) {
        settle()
        val node = nodes(activity).first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") == text }
        // Runs the nearest OnClick action directly, so no touch events reach the views, unlike a
        // real finger.
        generateSequence(node) { it.parent }.firstNotNullOf { it.config.getOrNull(SemanticsActions.OnClick) }.action!!.invoke()
        settle()
    }
}
