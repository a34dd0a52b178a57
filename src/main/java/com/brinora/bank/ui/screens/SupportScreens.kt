package com.brinora.bank.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.brinora.bank.data.SupportTicket
import com.brinora.bank.model.VeloraAppState
import com.brinora.bank.ui.components.DarkPrimaryButton
import com.brinora.bank.ui.components.GradientButton
import com.brinora.bank.ui.components.IconCircle
import com.brinora.bank.ui.components.SurfaceCard
import com.brinora.bank.ui.theme.VeloraColors
import kotlinx.coroutines.CoroutineScope

@Composable
fun SupportListScreen(state: VeloraAppState, scope: CoroutineScope, modifier: Modifier = Modifier) {
    // Back from a ticket shows the list again; openSupport has already started a load on the way in.
    LaunchedEffect(Unit) { if (!state.supportLoading) state.loadTickets(scope) }
    SupportFrame("Help & support", "Secure conversations with our team.", state, modifier.testTag("screen-support-list")) {
        GradientButton("New ticket", modifier = Modifier.testTag("new-ticket")) { state.openNewTicket() }
        if (state.supportError != null) {
            DarkPrimaryButton("Try again") { state.loadTickets(scope) }
        } else if (state.supportTickets.isEmpty() && !state.supportLoading) {
            Text("No conversations yet", color = VeloraColors.Muted, style = MaterialTheme.typography.bodyLarge)
        }
        if (state.supportTickets.isNotEmpty()) {
            SurfaceCard {
                state.supportTickets.forEachIndexed { index, ticket ->
                    TicketRow(ticket) { state.openTicket(ticket, scope) }
                    if (index != state.supportTickets.lastIndex) HorizontalDivider(color = VeloraColors.Line)
                }
            }
        }
    }
}

@Composable
private fun TicketRow(ticket: SupportTicket, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Column(Modifier.weight(1f)) {
            Text(ticket.subject, color = VeloraColors.Ink, style = MaterialTheme.typography.titleMedium)
            Text("${ticket.status} · ${ticket.lastMessagePreview}", color = VeloraColors.Muted, style = MaterialTheme.typography.bodySmall, maxLines = 1)
            Text(ticket.updatedAt, color = VeloraColors.Muted, style = MaterialTheme.typography.labelSmall)
        }
        if (ticket.unreadCount > 0) {
            Box(Modifier.background(VeloraColors.Pink, CircleShape).padding(horizontal = 8.dp, vertical = 2.dp)) {
                Text(ticket.unreadCount.toString(), color = Color.White, style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}

@Composable
fun NewTicketScreen(state: VeloraAppState, scope: CoroutineScope, modifier: Modifier = Modifier) {
    SupportFrame("New ticket", "Tell us what happened and we'll reply here.", state, modifier.testTag("screen-support-new")) {
        OutlinedTextField(
            value = state.ticketSubject,
            onValueChange = { state.ticketSubject = it },
            modifier = Modifier.fillMaxWidth().testTag("ticket-subject"),
            label = { Text("Subject") },
            singleLine = true,
            shape = RoundedCornerShape(18.dp),
        )
        OutlinedTextField(
            value = state.ticketCategory,
            onValueChange = { state.ticketCategory = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Category") },
            singleLine = true,
            shape = RoundedCornerShape(18.dp),
        )
        OutlinedTextField(
            value = state.ticketBody,
            onValueChange = { state.ticketBody = it },
            modifier = Modifier.fillMaxWidth().testTag("ticket-body"),
            label = { Text("How can we help?") },
            minLines = 4,
            shape = RoundedCornerShape(18.dp),
        )
        GradientButton("Send ticket", modifier = Modifier.testTag("send-ticket"), enabled = !state.supportLoading) {
            state.createTicket(scope)
        }
    }
}

@Composable
fun TicketDetailScreen(state: VeloraAppState, scope: CoroutineScope, modifier: Modifier = Modifier) {
    val ticket = state.selectedTicket
    SupportFrame(ticket?.subject.orEmpty(), ticket?.status.orEmpty(), state, modifier.testTag("screen-support-detail")) {
        state.supportMessages.forEach { message ->
            val own = message.senderType == "user"
            Box(Modifier.fillMaxWidth(), contentAlignment = if (own) Alignment.CenterEnd else Alignment.CenterStart) {
                Text(
                    message.body,
                    color = if (own) Color.White else VeloraColors.Ink,
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier
                        .widthIn(max = 280.dp)
                        .background(if (own) VeloraColors.Purple else VeloraColors.Paper, RoundedCornerShape(18.dp))
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedTextField(
                value = state.replyBody,
                onValueChange = { state.replyBody = it },
                modifier = Modifier.weight(1f).testTag("reply-input"),
                label = { Text("Reply") },
                shape = RoundedCornerShape(18.dp),
            )
            IconCircle(Icons.Default.Send, "Send reply", emphasized = true) { state.sendSupportMessage(scope) }
        }
    }
}

/**
 * The support screens' frame, as AuthFrame is the auth screens': back, title, the fields, then the
 * error and the loading line.
 */
@Composable
private fun SupportFrame(
    title: String,
    subtitle: String,
    state: VeloraAppState,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 28.dp, vertical = 22.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        IconCircle(Icons.Default.ArrowBack, "Back", onClick = { state.backRoot() })
        Text(title, color = VeloraColors.Ink, style = MaterialTheme.typography.headlineLarge)
        Text(subtitle, color = VeloraColors.Muted, style = MaterialTheme.typography.bodyLarge)
        content()
        state.supportError?.let { Text(it, color = VeloraColors.Pink, style = MaterialTheme.typography.bodyMedium) }
        if (state.supportLoading) {
            Text("Loading securely…", color = VeloraColors.Purple, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
