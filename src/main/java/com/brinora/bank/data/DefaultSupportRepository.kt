/*
 * Implements SupportRepository over the HTTP API. Each method runs its request inside
 * auth.authorized, which supplies the token passed to api.request. The reply is decoded with the
 * given serializer, and POST bodies are first encoded with api.json.
 */
package com.brinora.bank.data

import com.brinora.bank.network.ApiClient

class DefaultSupportRepository(
    private val api: ApiClient,
    private val auth: AuthRepository
) : SupportRepository {
    override suspend fun listTickets(): List<SupportTicket> = auth.authorized { token ->
        api.request("GET", "/v1/support/tickets", TicketListResponse.serializer(), token = token).items
    }

    /**
     * Subject and body are trimmed before encoding, while category is sent unchanged. The reply is
     * decoded as the created ticket.
     */
    override suspend fun createTicket(subject: String, category: String, body: String): SupportTicket = auth.authorized { token ->
        api.request(
            "POST",
            "/v1/support/tickets",
            SupportTicket.serializer(),
            api.json.encodeToString(CreateTicketRequest.serializer(), CreateTicketRequest(subject.trim(), category, body.trim())),
            token = token
        )
    }

    /**
     * ticketId goes into the path unescaped, so it must be a plain path segment.
     */
    override suspend fun ticketDetail(ticketId: String): TicketDetailResponse = auth.authorized { token ->
        api.request("GET", "/v1/support/tickets/$ticketId", TicketDetailResponse.serializer(), token = token)
    }

    override suspend fun sendMessage(ticketId: String, body: String): TicketMessage = auth.authorized { token ->
        api.request(
            "POST",
            "/v1/support/tickets/$ticketId/messages",
            TicketMessage.serializer(),
            api.json.encodeToString(SendMessageRequest.serializer(), SendMessageRequest(body.trim())),
            token = token
        )
    }
}
