package com.brinora.bank

import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.brinora.bank.host.ApiStandIn
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Launches MainActivity as Android does, under Robolectric, against the API stand-in on 127.0.0.1,
 * and shows the activity's content in the Compose test rule. Codes the stand-in prints are kept.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    @get:Rule
    val rule = createComposeRule()

    open val accessTokenLifetime: Duration = Duration.ofMinutes(15)
    protected val codes = mutableListOf<String>()
    protected lateinit var server: ApiStandIn
    protected lateinit var activity: MainActivity
    private var shown by mutableStateOf<MainActivity?>(null)

    @Before
    fun startServer() {
        server = ApiStandIn(accessTokenLifetime, print = { codes += it.substringAfterLast(": ") }).start()
        System.setProperty("brinora.apiBaseUrl", server.baseUrl)
    }

    @After
    fun stopServer() = server.stop()

    /** A new MainActivity, as a launch or a restart would create it. */
    protected fun launch(tab: String? = null): MainActivity {
        val intent = Intent().apply { tab?.let { putExtra("tab", it) } }
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        if (shown == null) {
            shown = activity
            rule.setContent { shown?.let { key(it) { it.content!!() } } }
        } else {
            rule.runOnIdle { shown = activity }
        }
        rule.waitForIdle()
        return activity
    }

    protected fun back() = rule.runOnIdle { activity.onBackPressed() }

    protected fun waitForTag(tag: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    protected fun waitForText(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    protected fun tap(text: String) = rule.onNodeWithText(text).performClick()

    /** The clickable node with that text drawn last, as a button of an open sheet is. */
    protected fun tapLast(text: String): SemanticsNodeInteraction =
        rule.onAllNodes(hasText(text) and hasClickAction()).onLast().performClick()

    protected fun type(tag: String, text: String) = rule.onNodeWithTag(tag).performTextReplacement(text)

    /** Email sign-in through the Launch, Email and Code screens, with the code the stand-in printed. */
    protected fun signIn(email: String = "ada@bank.example", name: String = "Ada Lovelace") {
        rule.onNodeWithTag("continue-email").performClick()
        type("email-input", email)
        rule.onNodeWithTag("send-code").performClick()
        waitForTag("code-input")
        type("code-input", codes.last())
        rule.onNodeWithText("Display name").performTextReplacement(name)
        rule.onNodeWithTag("verify-code").performClick()
        waitForTag("screen-home")
    }
}
