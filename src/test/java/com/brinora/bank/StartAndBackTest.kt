/*
 * Checks where MainActivity starts and how system back walks out of it. The tab extra is matched
 * ignoring case, and an unknown tab such as cards falls back to Home. A session saved before
 * launch opens the main tabs already signed in. Back steps from Code to Email to Launch, and from
 * review to amount to recipients. Only then does it finish the activity.
 */
package com.brinora.bank

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinora.bank.data.AuthSession
import com.brinora.bank.data.UserProfile
import com.brinora.bank.security.SecureSessionStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartAndBackTest : AppHarness() {
    @Test
    fun startOpensLaunchTheNamedTabOrTheStoredUser() = phone {
        launch()
        onNodeWithTag("screen-launch").assertIsDisplayed()
        for ((tab, screen) in listOf("wallet" to "screen-wallet", "PAYMENTS" to "screen-payments", "profile" to "screen-profile", "cards" to "screen-home")) {
            launch(tab)
            onNodeWithTag(screen).assertIsDisplayed()
        }
        val user = UserProfile("u1", "grace@bank.example", "Grace Hopper")
        // Saved through the real store, so the next launch reads it as a restart would.
        SecureSessionStore(activity.applicationContext, json).save(AuthSession(user, "access", "refresh"))
        launch()
        onNodeWithTag("tab-profile").performClick()
        onNodeWithText("Grace Hopper").assertIsDisplayed()
        onNodeWithText("Email verified").assertIsDisplayed()
    }

    @Test
    fun systemBackFollowsBackRootAndBackPayment() = phone {
        launch()
        requestCode()
        back()
        onNodeWithTag("email-input").assertIsDisplayed()
        back()
        onNodeWithTag("screen-launch").assertIsDisplayed()

        onNodeWithTag("explore-demo").performClick()
        onNodeWithText("Pay or transfer").performClick()
        onNodeWithTag("payment-continue").performClick()
        onNodeWithText("Confirm and send").assertIsDisplayed()
        back()
        onNodeWithTag("amount-input").assertIsDisplayed()
        back()
        onNodeWithText("Search recipients").assertIsDisplayed()
        // Until here each back press is handled inside the app, so the activity is still running.
        assertFalse(activity.isFinishing)
        // At Start on Main no handler is enabled: back leaves the app.
        back()
        assertTrue(activity.isFinishing)
    }
}
