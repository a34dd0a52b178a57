/*
 * Suspending contract for ticket access: callers list tickets, fetch detail by ticket id, create
 * one from a subject, category and body, or reply by id.
 */
package com.brinora.bank.data

/** Repository interface for users' support ticket operations. */
interface SupportRepository {
    suspend fun listTickets(): List<SupportTicket>
    suspend fun ticketDetail(ticketId: String): TicketDetailResponse
    suspend fun createTicket(subject: String, category: String, body: String): SupportTicket
    suspend fun sendMessage(ticketId: String, body: String): TicketMessage
}
