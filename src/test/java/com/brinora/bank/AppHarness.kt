package com.brinora.bank

import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.brinora.bank.data.AuthSession
import com.brinora.bank.host.ApiStandIn
import com.brinora.bank.network.ApiClient
import com.brinora.bank.security.SecureSessionStore
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Launches MainActivity as Android does, under Robolectric, against the API stand-in on 127.0.0.1,
 * and shows the activity's content on a phone-sized Compose test surface. Codes the stand-in prints are kept.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    protected lateinit var ui: ComposeUiTest

    open val accessTokenLifetime: Duration = Duration.ofMinutes(15)
    protected val codes = CopyOnWriteArrayList<String>()
    protected lateinit var server: ApiStandIn
    protected lateinit var activity: MainActivity
    protected val json = Json { ignoreUnknownKeys = true }
    private var shown by mutableStateOf<MainActivity?>(null)

    @Before
    fun startServer() {
        server = ApiStandIn(accessTokenLifetime, print = { codes += it.substringAfterLast(": ") }).start()
        System.setProperty("brinora.apiBaseUrl", server.baseUrl)
    }

    @After
    fun stopServer() = server.stop()

    /** A phone's width, and tall enough that every screen composes whole. */
    protected fun phone(block: ComposeUiTest.() -> Unit) = runDesktopComposeUiTest(width = 412, height = 1600) {
        ui = this
        block()
    }

    /** A new MainActivity, as a launch or a restart would create it. */
    protected fun launch(tab: String? = null): MainActivity {
        val intent = Intent().apply { tab?.let { putExtra("tab", it) } }
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        if (shown == null) {
            shown = activity
            ui.setContent { shown?.let { key(it) { it.content!!() } } }
        } else {
            ui.runOnIdle { shown = activity }
        }
        ui.waitForIdle()
        return activity
    }

    protected fun storedSession(): AuthSession? = SecureSessionStore(activity.applicationContext, json).load()

    /** The app's own client, for what another device of the user's does on the server. */
    protected fun <T> call(method: String, path: String, serializer: KSerializer<T>, body: String? = null, token: String? = null): T =
        runBlocking { ApiClient(server.baseUrl, OkHttpClient(), json).request(method, path, serializer, body, token) }

    protected fun back() = ui.runOnIdle { activity.onBackPressed() }

    protected fun waitForTag(tag: String) =
        ui.waitUntil(timeoutMillis = 10_000) { ui.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    protected fun waitForText(text: String, substring: Boolean = false) =
        ui.waitUntil(timeoutMillis = 10_000) { ui.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    protected fun tap(text: String) = ui.onNodeWithText(text).performClick()

    /** The clickable node with that text drawn last, as a button of an open sheet is. */
    protected fun tapLast(text: String): SemanticsNodeInteraction =
        ui.onAllNodes(hasText(text) and hasClickAction()).onLast().performClick()

    protected fun type(tag: String, text: String) = ui.onNodeWithTag(tag).performTextReplacement(text)

    /** From Launch to the Code screen, with the code the stand-in printed for that address. */
    protected fun requestCode(email: String = "ada@bank.example") {
        ui.onNodeWithTag("continue-email").performClick()
        type("email-input", email)
        ui.onNodeWithTag("send-code").performClick()
        waitForTag("code-input")
    }

    /** Email sign-in through the Launch, Email and Code screens. */
    protected fun signIn(name: String = "Ada Lovelace") {
        requestCode()
        type("code-input", codes.last())
        ui.onNodeWithText("Display name").performTextReplacement(name)
        ui.onNodeWithTag("verify-code").performClick()
        waitForTag("tab-profile")
    }
}
