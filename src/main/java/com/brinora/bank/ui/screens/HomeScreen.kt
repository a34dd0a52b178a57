/*
 * Builds the home screen of the app as one scrolling column: a greeting header with an account
 * selector, a balance summary, a card image with page dots, a pay button, today's transactions and
 * a spending insight row. The screen holds no state of its own and reads from and writes to the
 * shared VeloraAppState it is given. Each tap handler either sets fields on that state, such as
 * which sheet is active or which transaction is selected, or calls startPayment on it.
 * BalanceSummary is internal so it can be used outside this file, while the header and insight row
 * stay private.
 */
package com.brinora.bank.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowOutward
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brinora.bank.R
import com.brinora.bank.model.SheetRoute
import com.brinora.bank.model.VeloraAppState
import com.brinora.bank.model.transactions
import com.brinora.bank.ui.components.AccountSelector
import com.brinora.bank.ui.components.AvatarImage
import com.brinora.bank.ui.components.CardStackImage
import com.brinora.bank.ui.components.DarkPrimaryButton
import com.brinora.bank.ui.components.SectionHeader
import com.brinora.bank.ui.components.TransactionRow
import com.brinora.bank.ui.components.VeloraProgress
import com.brinora.bank.ui.theme.VeloraColors

@Composable
fun HomeScreen(state: VeloraAppState, modifier: Modifier = Modifier) {
    // The column has four items, spaced 24dp apart; the transaction list is one item, so all of
    // its rows are composed together rather than one lazy item each.
    LazyColumn(
        modifier = modifier.fillMaxWidth().testTag("screen-home"),
        contentPadding = PaddingValues(start = 28.dp, top = 16.dp, end = 28.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        item { HomeHeader(state) }
        item { BalanceSummary() }
        item {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                CardStackImage(onClick = { state.activeSheet = SheetRoute.CardDetails })
                Spacer(Modifier.height(12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The three dots are fixed: the one at index 0 is pink and indexes 1 and 2 use
                    // the disabled fill, whatever the card image shows.
                    repeat(3) { index ->
                        Box(
                            modifier = Modifier
                                .size(7.dp)
                                .clip(CircleShape)
                                .background(if (index == 0) VeloraColors.Pink else VeloraColors.DisabledFill),
                        )
                    }
                }
            }
        }
        item {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                DarkPrimaryButton("Pay or transfer", Modifier.width(224.dp), Icons.Default.Send) {
                    state.startPayment()
                }
            }
        }
        item {
            Column(horizontalAlignment = Alignment.Start) {
                SectionHeader("Today", actionLabel = "View all") { state.activeSheet = SheetRoute.Transactions }
                Spacer(Modifier.height(8.dp))
                // Rows come from the shared transactions list rather than from state, so every
                // account choice shows the same rows.
                transactions.forEachIndexed { index, transaction ->
                    TransactionRow(transaction) {
                        // The selected id is written before the sheet route, so it is already set
                        // when the Transaction sheet becomes active.
                        state.selectedTransactionId = transaction.id
                        state.activeSheet = SheetRoute.Transaction
                    }
                    // Dividers go only between rows: with three transactions, indexes 0 and 1 get
                    // an indented divider and index 2 does not. An empty list gives no rows and no
                    // indented dividers, leaving only the full-width divider below.
                    if (index != transactions.lastIndex) {
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 53.dp),
                            color = VeloraColors.Line,
                        )
                    }
                }
                HorizontalDivider(color = VeloraColors.Line)
                SpendingInsight { state.activeSheet = SheetRoute.Spending }
            }
        }
    }
}

@Composable
private fun HomeHeader(state: VeloraAppState) {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The avatar is 47dp wide and the spacer is 11dp, so the text starts 58dp from the left
        // edge of the header.
        AvatarImage(R.drawable.jude_avatar, 47.dp, "Alex Morgan")
        Spacer(Modifier.width(11.dp))
        Text("Hello, Alex", color = VeloraColors.Ink, style = MaterialTheme.typography.headlineMedium)
        // The weighted spacer takes all the leftover width, which pushes the 154dp account
        // selector to the right edge.
        Spacer(Modifier.weight(1f))
        // The selector gets the current account kind and a callback that writes the new choice
        // back into the shared state.
        AccountSelector(state.accountKind, { state.accountKind = it }, Modifier.width(154.dp))
    }
}

@Composable
internal fun BalanceSummary() {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Total balance", color = VeloraColors.Muted, style = MaterialTheme.typography.bodyLarge)
        Row(verticalAlignment = Alignment.Bottom) {
            // A dollar sign followed by a digit does not start a Kotlin string template, so this
            // text shows the dollar sign as it is written.
            Text("$24,680", color = VeloraColors.Ink, style = MaterialTheme.typography.displayLarge)
            // The cents are drawn smaller than the whole amount. With the row aligned to the
            // bottom, the 7dp bottom padding raises them toward the baseline of the larger text.
            Text(".92", modifier = Modifier.padding(bottom = 7.dp), color = VeloraColors.Ink, fontSize = 22.sp, fontWeight = FontWeight.Medium)
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The badge background is the success colour at 10 percent alpha, so it is a pale
            // version of the arrow's tint.
            Box(
                modifier = Modifier.size(28.dp).background(VeloraColors.Success.copy(alpha = 0.1f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Default.ArrowOutward, null, Modifier.size(17.dp), tint = VeloraColors.Success)
            }
            Text("+4.8%", color = VeloraColors.Success, style = MaterialTheme.typography.titleMedium)
            Text("this month", color = VeloraColors.Muted, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
private fun SpendingInsight(onClick: () -> Unit) {
    // Because clickable comes before padding, the 14dp vertical padding is part of the tappable
    // area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Box(
            modifier = Modifier.size(48.dp).background(VeloraColors.BrandBrush, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Default.BarChart, null, Modifier.size(24.dp), tint = Color.White)
        }
        // The weight gives the text column all the width left after the 48dp icon, the chevron and
        // the 14dp gaps.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text("Spending insight", color = VeloraColors.Ink, style = MaterialTheme.typography.titleMedium)
            // As with the balance, the dollar sign before 120 is shown as written rather than read
            // as a template.
            Text("You spent $120 less on dining than last week.", color = VeloraColors.Muted, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(3.dp))
            // The progress value is fixed at 0.58 and does not come from any state.
            VeloraProgress(0.58f, Modifier.width(110.dp))
        }
        Icon(Icons.Default.ChevronRight, null, tint = VeloraColors.Pink)
    }
}
