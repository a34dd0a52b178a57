/*
 * Exercises support tickets against the test server. The demo user is turned away. A signed-in
 * user creates a ticket and replies, then sees a message posted through the API from outside the
 * app once the detail screen refreshes. TokenRefreshTest shortens the access token's life so the
 * app must refresh it. It then spends the refresh token from outside the app to bring up the
 * session-ended error.
 */
package com.brinora.bank

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinora.bank.data.AuthSession
import com.brinora.bank.data.RefreshRequest
import com.brinora.bank.data.SendMessageRequest
import com.brinora.bank.data.TicketDetailResponse
import com.brinora.bank.data.TicketListResponse
import com.brinora.bank.data.TicketMessage
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class SupportTest : AppHarness() {
    @Test
    fun ticketsAreListedCreatedAnsweredAndRefreshed() = phone {
        launch("profile")
        tap("Help & support")
        onNodeWithText("Sign in with email to contact support").assertIsDisplayed()
        tap("Exit demo")
        signIn()
        onNodeWithTag("tab-profile").performClick()
        tap("Help & support")
        waitForText("No conversations yet")

        onNodeWithTag("new-ticket").performClick()
        // Hi is refused as a subject even though the body is filled; Card declined is then
        // accepted.
        type("ticket-subject", "Hi")
        type("ticket-body", "My card was declined at a shop")
        onNodeWithTag("send-ticket").performClick()
        onNodeWithText("Add a subject and describe how we can help").assertIsDisplayed()
        type("ticket-subject", "Card declined")
        onNodeWithTag("send-ticket").performClick()
        waitForTag("screen-support-detail")
        waitForText("My card was declined at a shop")

        type("reply-input", "Any update?")
        onNodeWithContentDescription("Send reply").performClick()
        waitForText("Any update?")
        val token = storedSession()!!.accessToken
        // single() also asserts that the new user has exactly one ticket.
        val ticket = call("GET", "/v1/support/tickets", TicketListResponse.serializer(), token = token).items.single()
        val detail = call("GET", "/v1/support/tickets/${ticket.id}", TicketDetailResponse.serializer(), token = token)
        assertEquals(listOf("My card was declined at a shop", "Any update?"), detail.messages.map { it.body })
        // The user writes from another device; the open detail picks it up at its next refresh.
        call("POST", "/v1/support/tickets/${ticket.id}/messages", TicketMessage.serializer(), json.encodeToString(SendMessageRequest.serializer(), SendMessageRequest("From my laptop")), token)
        // Twelve seconds on the test clock are enough for the open detail screen to refresh and
        // fetch the new message.
        mainClock.advanceTimeBy(12_000)
        waitForText("From my laptop")

        back()
        // The list row shows the ticket status and its latest message.
        waitForText("open · From my laptop")
        tap("Card declined")
        waitForText("From my laptop")
        server.stop()
        type("reply-input", "Still there?")
        onNodeWithContentDescription("Send reply").performClick()
        waitForText("Failed to connect", substring = true)
        // A failed send keeps the typed reply in the field for another try.
        onNodeWithTag("reply-input").assert(hasText("Still there?"))
        back()
        onNodeWithTag("screen-support-list").assertIsDisplayed()
        back()
        onNodeWithTag("screen-profile").assertIsDisplayed()
    }
}

class TokenRefreshTest : AppHarness() {
    /**
     * At 500 ms, the 600 ms sleep after sign-in is sure to outlast the first access token.
     */
    override val accessTokenLifetime: Duration = Duration.ofMillis(500)

    @Test
    fun anExpiredAccessTokenIsRefreshedOnceAndARevokedSessionShowsTheError() = phone {
        launch()
        signIn()
        val signedIn = storedSession()!!
        Thread.sleep(600)
        onNodeWithTag("tab-profile").performClick()
        tap("Help & support")
        waitForText("No conversations yet")
        // A different refresh token in the store shows the expired token was refreshed and the new
        // pair saved.
        assertNotEquals(signedIn.refreshToken, storedSession()!!.refreshToken)

        // Another device spends the stored refresh token, so the app's own is revoked.
        call("POST", "/v1/auth/token/refresh", AuthSession.serializer(), json.encodeToString(RefreshRequest.serializer(), RefreshRequest(storedSession()!!.refreshToken)))
        // Spending the token leaves the screen already shown untouched; the error appears only on
        // the next load.
        onNodeWithText("Try again").assertDoesNotExist()
        back()
        tap("Help & support")
        waitForText("Your session has ended. Please sign in again")
        // The revoked session shows its error on the support screen, together with a Try again
        // button.
        onNodeWithText("Try again").assertIsDisplayed()
    }
}
