/*
 * Draws the wallet tab as one scrolling column of cards and controls, all bound to a shared
 * VeloraAppState. Each control reads its current value from that state and writes back to it on
 * tap. Most taps pick which bottom sheet opens by setting activeSheet to a SheetRoute. The freeze
 * tile and the online-payments toggle change card flags directly, and the toggle and the wallet
 * tile report back through showToast.
 */
package com.brinora.bank.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AcUnit
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LocalAtm
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.brinora.bank.model.SheetRoute
import com.brinora.bank.model.VeloraAppState
import com.brinora.bank.ui.components.AccountSelector
import com.brinora.bank.ui.components.ActionTile
import com.brinora.bank.ui.components.CardStackImage
import com.brinora.bank.ui.components.IconCircle
import com.brinora.bank.ui.components.SettingRow
import com.brinora.bank.ui.components.SurfaceCard
import com.brinora.bank.ui.components.ToggleRow
import com.brinora.bank.ui.theme.VeloraColors

@Composable
fun WalletScreen(state: VeloraAppState, modifier: Modifier = Modifier) {
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .testTag("screen-wallet"),
        contentPadding = PaddingValues(start = 28.dp, top = 18.dp, end = 28.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(23.dp),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Wallet", color = VeloraColors.Ink, style = MaterialTheme.typography.headlineLarge)
                // The weighted spacer takes all the free width, which pushes the add button to the
                // far right of the title row.
                Spacer(Modifier.weight(1f))
                // Tapping only assigns SheetRoute.AddCard to activeSheet; opening the sheet is
                // left to whatever observes that field.
                IconCircle(Icons.Default.Add, "Add card", Modifier, true) { state.activeSheet = SheetRoute.AddCard }
            }
        }
        item {
            // The selector is controlled: it shows state.accountKind and writes each new choice
            // straight back to it.
            AccountSelector(state.accountKind, onChange = { state.accountKind = it }, modifier = Modifier.fillMaxWidth())
        }
        item {
            // Tapping the card art opens the same CardDetails sheet as the "View details" tile
            // below.
            CardStackImage(isFrozen = state.isCardFrozen, onClick = { state.activeSheet = SheetRoute.CardDetails })
        }
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                ActionTile("View details", Icons.Default.Visibility) { state.activeSheet = SheetRoute.CardDetails }
                // The label and the emphasis both come from isCardFrozen: when it is true the tile
                // reads "Unfreeze card" and is emphasized, and when false it reads "Freeze card".
                // A tap calls toggleFrozen, so the label follows whatever that leaves in the flag.
                ActionTile(if (state.isCardFrozen) "Unfreeze card" else "Freeze card", Icons.Default.AcUnit, emphasized = state.isCardFrozen) { state.toggleFrozen() }
                // This tile has no wallet setup; it only shows a toast.
                ActionTile("Add to Wallet", Icons.Default.AccountBalanceWallet) { state.showToast("Google Wallet setup is a demo") }
            }
        }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Card settings", color = VeloraColors.Muted, style = MaterialTheme.typography.bodyLarge)
                SurfaceCard {
                    Column(modifier = Modifier.padding(horizontal = 13.dp)) {
                        // "$5,000 monthly" is fixed text, not a value read from state.
                        SettingRow(
                            icon = Icons.Default.Speed,
                            title = "Spending limits",
                            value = "$5,000 monthly",
                            onClick = { state.activeSheet = SheetRoute.Settings },
                        )
                        HorizontalDivider(color = VeloraColors.Line)
                        // The switch shows state.onlinePayments; on change it stores the new value
                        // first, then toasts the message that matches it.
                        ToggleRow(Icons.Default.Language, "Online payments", checked = state.onlinePayments) { enabled ->
                            state.onlinePayments = enabled
                            state.showToast(if (enabled) "Online payments enabled" else "Online payments disabled")
                        }
                        HorizontalDivider(color = VeloraColors.Line)
                        // Like the spending row, this shows a fixed limit and opens the same
                        // Settings sheet.
                        SettingRow(
                            icon = Icons.Default.LocalAtm,
                            title = "Cash withdrawals",
                            value = "$1,000 daily",
                            onClick = { state.activeSheet = SheetRoute.Settings },
                        )
                    }
                }
            }
        }
        // spacedBy puts 23dp before this 1dp box, so the list gets about 24dp of extra space below
        // the settings card, on top of the 28dp bottom padding.
        item { Box(modifier = Modifier.fillMaxWidth().height(1.dp)) }
    }
}
