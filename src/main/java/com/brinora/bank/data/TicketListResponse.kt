/*
 * Serializable page of support tickets; omitted items decode as an empty list, omitted nextCursor
 * as null.
 */
package com.brinora.bank.data

import kotlinx.serialization.Serializable

@Serializable
data class TicketListResponse(val items: List<SupportTicket> = emptyList(), val nextCursor: String? = null)
