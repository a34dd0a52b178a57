/*
 * Drives the sign-in screens end to end through AppHarness. Each test launches MainActivity, walks
 * the demo path or the email-code path, and then checks what the screen shows, what the session
 * store holds and what the server still accepts. The server prints each code into `codes`, so
 * `codes.last()` is always the code for the latest request. Sign-out and account deletion each run
 * twice: once with the server up, and once after server.stop().
 */
package com.brinora.bank

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.brinora.bank.data.TicketListResponse
import com.brinora.bank.network.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class AuthFlowTest : AppHarness() {
    /**
     * Passes only when the server answers the old access token with 401. This shows that sign-out
     * or deletion ended the session on the server and not only on the device.
     */
    private fun serverRefuses(token: String) =
        assertEquals(401, assertThrows(ApiException::class.java) { call("GET", "/v1/support/tickets", TicketListResponse.serializer(), token = token) }.statusCode)

    @Test
    fun demoShowsSamOnHomeAndExitReturnsToLaunch() = phone {
        launch()
        onNodeWithTag("explore-demo").performClick()
        onNodeWithTag("screen-home").assertIsDisplayed()
        onNodeWithTag("tab-profile").performClick()
        onNodeWithText("Sam Rivera").assertIsDisplayed()
        onNodeWithText("Demo mode").assertIsDisplayed()
        tap("Exit demo")
        onNodeWithTag("screen-launch").assertIsDisplayed()
    }

    @Test
    fun aCodeIsRequestedOnlyForAValidAddressAndCanBeSentAgain() = phone {
        launch()
        onNodeWithTag("continue-email").performClick()
        type("email-input", "ada@bank")
        onNodeWithTag("send-code").performClick()
        onNodeWithText("Enter a valid email address").assertIsDisplayed()
        assertTrue(codes.isEmpty())
        // The padded, mixed-case address is accepted. The hint then shows it trimmed and
        // lowercased, with the local part cut to its first two letters.
        type("email-input", " Ada@Bank.example ")
        onNodeWithTag("send-code").performClick()
        waitForTag("code-input")
        onNodeWithText("Enter the code sent to ad••@bank.example.").assertIsDisplayed()
        tap("Send a new code")
        // A second printed code is the only sign that the resend reached the server.
        waitUntil(timeoutMillis = 10_000) { codes.size == 2 }
        waitForTag("code-input")
    }

    @Test
    fun theRightCodeSignsInAndTheSessionSurvivesARestart() = phone {
        launch()
        requestCode()
        type("code-input", "123")
        onNodeWithTag("verify-code").assertIsNotEnabled()
        // Picks a six-digit code that cannot equal the real one, so the wrong-code error is
        // certain whatever the server printed.
        type("code-input", if (codes.last() == "000000") "111111" else "000000")
        onNodeWithTag("verify-code").performClick()
        waitForText("That code is not correct")
        type("code-input", codes.last())
        onNodeWithText("Display name").performTextReplacement("Ada Lovelace")
        onNodeWithTag("verify-code").performClick()
        waitForTag("screen-home")
        onNodeWithTag("tab-profile").performClick()
        onNodeWithText("Ada Lovelace").assertIsDisplayed()
        onNodeWithText("ada@bank.example").assertIsDisplayed()
        onNodeWithText("Email verified").assertIsDisplayed()

        // A fresh activity with no new sign-in. Landing on Home shows that the session was read
        // back from storage.
        launch()
        onNodeWithTag("screen-home").assertIsDisplayed()
        onNodeWithTag("tab-profile").performClick()
        onNodeWithText("Ada Lovelace").assertIsDisplayed()
    }

    @Test
    fun signOutEndsTheSessionEvenWithTheServerDown() = phone {
        launch()
        signIn()
        val session = storedSession()!!
        onNodeWithTag("tab-profile").performClick()
        tap("Sign out")
        waitForTag("screen-launch")
        assertNull(storedSession())
        serverRefuses(session.accessToken)

        signIn()
        // With the server stopped, the logout call cannot succeed, yet sign-out still clears the
        // stored session.
        server.stop()
        onNodeWithTag("tab-profile").performClick()
        tap("Sign out")
        waitForTag("screen-launch")
        assertNull(storedSession())
    }

    @Test
    fun deleteAccountRemovesTheUserOnlyWhenConfirmedAndAccepted() = phone {
        launch()
        signIn()
        val first = storedSession()!!
        onNodeWithTag("tab-profile").performClick()
        tap("Delete account")
        waitForText("Permanently delete your account?")
        tap("Keep my account")
        onNodeWithText("Permanently delete your account?").assertDoesNotExist()
        tap("Delete account")
        // The confirm button in the open sheet has the same text as the profile row and is drawn
        // after it, hence tapLast.
        tapLast("Delete account")
        waitForTag("screen-launch")
        assertNull(storedSession())
        serverRefuses(first.accessToken)

        signIn()
        // Signing in again with the same address gives a different user id, so the first user was
        // removed on the server.
        assertNotEquals(first.user.id, storedSession()!!.user.id)
        server.stop()
        onNodeWithTag("tab-profile").performClick()
        tap("Delete account")
        tapLast("Delete account")
        // Unlike sign-out, a failed delete keeps the session and stays on Profile.
        waitForText("Failed to connect", substring = true)
        assertNotNull(storedSession())
        onNodeWithTag("screen-profile").assertExists()
    }
}
