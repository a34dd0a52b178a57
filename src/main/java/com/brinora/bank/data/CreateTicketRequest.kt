/*
 * Serializable ticket-creation payload; platform and appVersion take fixed defaults unless passed.
 */
package com.brinora.bank.data

import kotlinx.serialization.Serializable

@Serializable
data class CreateTicketRequest(
    val subject: String,
    val category: String,
    val body: String,
    val platform: String = "android",
    val appVersion: String = "1.1.0",
)
