/*
 * Payee display data; the avatar is a drawable resource ID and the amount is preformatted text.
 */
package com.brinora.bank.model

data class Recipient(
    val id: String,
    val shortName: String,
    val fullName: String,
    val avatar: Int,
    val lastActivity: String,
    val recentAmount: String,
    val incoming: Boolean
)
