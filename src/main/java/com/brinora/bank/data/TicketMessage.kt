/*
 * Serializable message in a support ticket; when decoding, createdAt is the only field that may be
 * omitted.
 */
package com.brinora.bank.data

import kotlinx.serialization.Serializable

@Serializable
data class TicketMessage(val id: String, val ticketId: String, val senderType: String, val body: String, val createdAt: String = "")
