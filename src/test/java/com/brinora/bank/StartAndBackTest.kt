package com.brinora.bank

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import com.brinora.bank.data.AuthSession
import com.brinora.bank.data.UserProfile
import com.brinora.bank.security.SecureSessionStore
import kotlinx.serialization.json.Json
import org.junit.Test

class StartAndBackTest : AppHarness() {
    @Test
    fun startsOnLaunchWithoutStoredSession() {
        launch()
        rule.onNodeWithTag("screen-launch").assertIsDisplayed()
    }
}
