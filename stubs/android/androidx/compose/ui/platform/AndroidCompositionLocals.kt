/*
 * Stand-in for the Android-only LocalContext of Compose UI: the activity, as setContent provides it.
 */
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
