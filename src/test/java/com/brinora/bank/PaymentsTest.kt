/*
 * Walks one money request through every step of the demo Payments tab. The steps are recipient
 * search, the scan and add-recipient sheets, the request option, amount entry with its input
 * filter and limit check, the review step and its back arrow, and the done screen. The last check
 * reopens the flow and expects 120 in the amount field, not the 250 just requested.
 */
package com.brinora.bank

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Test

class PaymentsTest : AppHarness() {
    @Test
    fun aPaymentGoesFromRecipientToDone() = phone {
        launch("payments")
        // Search ignores case: "no" matches Noah Williams but not Maya Chen.
        type("recipient-search", "no")
        onNodeWithText("Noah Williams").assertIsDisplayed()
        onNodeWithText("Maya Chen").assertDoesNotExist()
        type("recipient-search", "zz")
        onNodeWithText("No recipients found").assertIsDisplayed()
        type("recipient-search", "")
        listOf("Maya Chen", "Noah Williams", "Lina Park").forEach { onNodeWithText(it).assertIsDisplayed() }

        onNodeWithContentDescription("Scan to pay").performClick()
        tapLast("Open camera")
        onNodeWithText("Camera permission is not required in demo mode").assertIsDisplayed()
        onNodeWithContentDescription("Add recipient").performClick()
        onNodeWithText("Full name").performTextReplacement("Jo Park")
        onNodeWithText("Account or phone").performTextReplacement("123")
        // Save recipient needs at least four characters in Account or phone; three keep it
        // disabled.
        onNodeWithText("Save recipient").assertIsNotEnabled()
        onNodeWithText("Account or phone").performTextReplacement("1234")
        onNodeWithText("Save recipient").assertIsEnabled().performClick()
        onNodeWithText("Jo Park saved as a recipient").assertIsDisplayed()

        tap("Lina Park")
        tap("Request money")
        onNodeWithTag("payment-continue").performClick()
        onNodeWithText("Lina Park").assertIsDisplayed()
        // The filter keeps digits, the first decimal point and two decimals. For 00012.3.45x, the
        // leading zeros, the second point, the third decimal and the x are dropped, giving 12.34.
        type("amount-input", "00012.3.45x")
        onNodeWithTag("amount-input").assert(hasText("12.34"))
        type("amount-input", "0")
        onNodeWithTag("payment-continue").performClick()
        // Zero is refused as outside the limit, so the amount must be above 0.
        onNodeWithText("Enter an amount within your available limit").assertIsDisplayed()
        type("amount-input", "250")
        onNodeWithTag("payment-continue").performClick()
        onNodeWithText("$250.00").assertIsDisplayed()
        // Back from review keeps the amount, so continuing again reaches the send step.
        onNodeWithContentDescription("Back").performClick()
        onNodeWithTag("payment-continue").performClick()
        tap("Send request")
        onNodeWithText("Request sent").assertIsDisplayed()
        onNodeWithText("Secure request sent").assertIsDisplayed()
        tap("Done")
        onNodeWithTag("screen-home").assertIsDisplayed()
        onNodeWithTag("tab-payments").performClick()
        onNodeWithTag("payment-continue").performClick()
        onNodeWithTag("amount-input").assert(hasText("120"))
    }
}
