/*
 * Stand-in for androidx.activity's ComponentActivity (Google's Maven only, not reachable here): an
 * android.app.Activity that holds the content that setContent hands it, for whatever shows the
 * activity's window, and gives the system back to the last composed, enabled BackHandler.
 */
package androidx.activity

import android.app.Activity
import androidx.compose.runtime.Composable

open class ComponentActivity : Activity() {
    var content: (@Composable () -> Unit)? = null
        internal set

    internal val backHandlers = mutableListOf<BackEntry>()

    @Suppress("OVERRIDE_DEPRECATION", "DEPRECATION")
    override fun onBackPressed() {
        // With no handler enabled the activity finishes, as Android does.
        backHandlers.lastOrNull { it.enabled }?.onBack?.invoke() ?: super.onBackPressed()
    }

    internal class BackEntry(var enabled: Boolean, var onBack: () -> Unit)
}
