/*
 * Checks the demo screens of the main tabs: the bottom bar, the sheets opened from Home, Wallet
 * and Profile, and the toasts their actions post. Each test starts either from Launch through
 * explore-demo, or from launch(tab), whose tab extra opens that tab in demo mode without signing
 * in. Sheets are shut through their Close button. tapLast reaches a sheet's own button when the
 * same text also shows beneath it.
 */
package com.brinora.bank

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

class MainTabsTest : AppHarness() {
    /**
     * Dismisses the open sheet. onNodeWithContentDescription fails if more than one Close node
     * exists, so only one sheet may be open.
     */
    private fun close() = ui.onNodeWithContentDescription("Close").performClick()

    @Test
    fun bottomBarOpensEachTabHidesOnPaymentStepsAndToastsClear() = phone {
        launch()
        onNodeWithTag("explore-demo").performClick()
        for (tab in listOf("wallet", "payments", "profile", "home")) {
            onNodeWithTag("tab-$tab").performClick()
            onNodeWithTag("screen-$tab").assertIsDisplayed()
            onNodeWithTag("tab-$tab").assertIsSelected()
        }
        onNodeWithTag("tab-payments").performClick()
        onNodeWithTag("payment-continue").performClick()
        // The bottom bar is gone once a payment step past the recipient list is open. After back
        // it is there again, because the wallet tab is tapped next.
        onNodeWithTag("tab-home").assertDoesNotExist()
        back()
        onNodeWithTag("tab-wallet").performClick()
        tap("Add to Wallet")
        onNodeWithText("Google Wallet setup is a demo").assertIsDisplayed()
        // Advancing the test clock by 3 seconds shows the toast expires on its own, with no real
        // waiting.
        mainClock.advanceTimeBy(3_000)
        onNodeWithText("Google Wallet setup is a demo").assertDoesNotExist()
    }

    @Test
    fun homeOpensItsSheetsSwitchesAccountAndStartsAPayment() = phone {
        launch("home")
        onNodeWithContentDescription("Card").performClick()
        waitForText("Card details")
        // The sheet's button is drawn last, so tapLast reaches it rather than any other Freeze
        // card label on screen.
        tapLast("Freeze card")
        onNodeWithText("Card frozen instantly").assertIsDisplayed()
        onNodeWithContentDescription("Card").performClick()
        // The frozen state shows both in the card's content description and in the sheet's button
        // label.
        onNodeWithContentDescription("Frozen card").assertIsDisplayed()
        onNodeWithText("Unfreeze card").assertIsDisplayed()
        close()
        tap("Apple Services")
        waitForText("VL-APPLE-2084")
        close()
        tap("View all")
        waitForText("Transactions")
        // tapLast takes the row drawn last, the one inside the Transactions sheet.
        tapLast("Coffee House")
        waitForText("VL-COFFEE-2084")
        close()
        tap("Spending insight")
        waitForText("Dining is trending down")
        close()
        tap("Business")
        onNodeWithText("Business").assertIsSelected()
        tap("Pay or transfer")
        // Pay or transfer opens the amount step directly; the start-and-back test shows the
        // recipient list is one back step behind it.
        onNodeWithTag("amount-input").assertIsDisplayed()
    }

    @Test
    fun walletCreatesFreezesAndSetsTheCard() = phone {
        launch("wallet")
        onNodeWithContentDescription("Add card").performClick()
        waitForText("Add a card")
        tapLast("Create card")
        onNodeWithText("Virtual card created in demo mode").assertIsDisplayed()
        tap("View details")
        waitForText("Card details")
        close()
        // Freeze and unfreeze switch the card's content description between Frozen card and Card,
        // and each posts its own toast.
        tap("Freeze card")
        onNodeWithText("Card frozen instantly").assertIsDisplayed()
        onNodeWithContentDescription("Frozen card").assertIsDisplayed()
        tap("Unfreeze card")
        onNodeWithText("Card is ready to use").assertIsDisplayed()
        onNodeWithContentDescription("Card").assertIsDisplayed()
        tap("Add to Wallet")
        onNodeWithText("Google Wallet setup is a demo").assertIsDisplayed()
        // Both limit rows open the same about sheet rather than a screen of their own.
        for (row in listOf("Spending limits", "Cash withdrawals")) {
            tap(row)
            waitForText("About BrinoRa")
            close()
        }
        onNodeWithText("Online payments").assertIsOn().performClick()
        onNodeWithText("Online payments").assertIsOff()
        onNodeWithText("Online payments disabled").assertIsDisplayed()
    }

    @Test
    fun profileOpensSettingsAccountDetailsAndTogglesBiometrics() = phone {
        launch("profile")
        onNodeWithContentDescription("Profile settings").performClick()
        waitForText("App appearance")
        // App appearance shows in the sheet more than once, so tapLast takes the one drawn last.
        // Done then closes the whole sheet.
        tapLast("App appearance")
        onNodeWithText("BrinoRa uses its signature light theme").assertIsDisplayed()
        tapLast("Done")
        onNodeWithText("App appearance").assertDoesNotExist()
        // All five rows open one shared Account details sheet, which shows the demo email twice.
        // Save both closes it and posts a toast.
        for (row in listOf("Personal details", "Payment limits", "Connected accounts", "Notifications", "Privacy")) {
            tap(row)
            waitForText("Account details")
            onAllNodesWithText("sam.rivera@bank.example").assertCountEquals(2)
            tapLast("Save")
            onNodeWithText("Account details saved").assertIsDisplayed()
            onNodeWithText("Account details").assertDoesNotExist()
        }
        onNodeWithText("Biometric unlock").assertIsOn().performClick()
        onNodeWithText("Biometric unlock").assertIsOff()
        onNodeWithText("Biometric unlock disabled").assertIsDisplayed()
    }
}
