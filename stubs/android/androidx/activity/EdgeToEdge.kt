/*
 * Stand-in for androidx.activity's edge-to-edge call and SystemBarStyle: the system bars belong to the
 * device, so this only lays the window under them with the given scrims.
 */
package androidx.activity

class SystemBarStyle private constructor(val scrim: Int, val darkScrim: Int) {
    companion object {
        fun light(scrim: Int, darkScrim: Int) = SystemBarStyle(scrim, darkScrim)
    }
}

@Suppress("DEPRECATION")
fun ComponentActivity.enableEdgeToEdge(statusBarStyle: SystemBarStyle, navigationBarStyle: SystemBarStyle) {
    window.setDecorFitsSystemWindows(false)
    window.statusBarColor = statusBarStyle.scrim
    window.navigationBarColor = navigationBarStyle.scrim
}
