/*
 * Describes one support ticket for kotlinx serialization.
 */
package com.brinora.bank.data

import kotlinx.serialization.Serializable

/**
 * Only id and subject are required when decoding; absent keys take these defaults.
 */
@Serializable
data class SupportTicket(
    val id: String,
    val subject: String,
    val category: String = "general",
    val status: String = "open",
    val createdAt: String = "",
    val updatedAt: String = "",
    val unreadCount: Int = 0,
    val lastMessagePreview: String = ""
)
