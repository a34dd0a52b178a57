/*
 * Stand-in for the device, for the start: Robolectric hosts MainActivity as Android would launch it
 * (an optional `tab` extra from the command line), the API stand-in answers on 127.0.0.1 with the
 * app's base-URL setting pointing at it, and a phone-sized desktop window shows the activity's
 * content. Escape is the back button (an open sheet takes it first); closing the window, or backing
 * out of the app, ends the run.
 */
package com.brinora.bank.host

import android.content.Intent
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import androidx.navigationevent.NavigationEventInfo
import androidx.navigationevent.compose.NavigationBackHandler
import androidx.navigationevent.compose.rememberNavigationEventState
import com.brinora.bank.MainActivity
import java.time.Duration
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class Device {
    @Test
    fun run() {
        val lifetime = Duration.ofSeconds(System.getProperty("api.accessTokenSeconds", "900").toLong())
        val server = ApiStandIn(lifetime).start()
        System.setProperty("brinora.apiBaseUrl", server.baseUrl)
        val intent = Intent().apply { System.getProperty("device.tab")?.let { putExtra("tab", it) } }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        System.setProperty("java.awt.headless", "false")
        application {
            Window(
                onCloseRequest = ::exitApplication,
                title = "BrinoRa",
                state = rememberWindowState(size = DpSize(412.dp, 892.dp)),
            ) {
                // Escape reaches the window's back handlers, newest first: an open sheet's dialog, else this one.
                NavigationBackHandler(rememberNavigationEventState(NavigationEventInfo.None)) {
                    activity.onBackPressed()
                    if (activity.isFinishing) exitApplication()
                }
                activity.content?.invoke()
            }
        }
        server.stop()
    }
}

fun main(args: Array<String>) {
    args.firstOrNull()?.takeIf { it.isNotBlank() }?.let { System.setProperty("device.tab", it) }
    JUnitCore.runClasses(Device::class.java).failures.forEach { println(it.trace) }
}
