/*
 * One card's display data; expiry and balance are preformatted text.
 */
package com.brinora.bank.model

data class BankCard(
    val id: CardId,
    val name: String,
    val lastFour: String,
    val holder: String,
    val expiry: String,
    val availableBalance: String
)
