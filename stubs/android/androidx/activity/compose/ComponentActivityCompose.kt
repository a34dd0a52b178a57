/*
 * Stand-in for androidx.activity.compose (Google's Maven only): setContent hands the composable to
 * the activity with the activity as LocalContext; BackHandler registers with the activity for as long
 * as it is composed and receives the system back while enabled.
 */
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    this.content = { CompositionLocalProvider(LocalContext provides this) { content() } }
}

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val activity = LocalContext.current as ComponentActivity
    val entry = remember { ComponentActivity.BackEntry(enabled, onBack) }
    SideEffect {
        entry.enabled = enabled
        entry.onBack = onBack
    }
    DisposableEffect(activity) {
        activity.backHandlers += entry
        onDispose { activity.backHandlers -= entry }
    }
}
