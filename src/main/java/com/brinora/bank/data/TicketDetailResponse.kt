/*
 * Pairs a ticket with its messages, which default to an empty list when absent.
 */
package com.brinora.bank.data

import kotlinx.serialization.Serializable

@Serializable
data class TicketDetailResponse(
    val ticket: SupportTicket,
    val messages: List<TicketMessage> = emptyList()
)
