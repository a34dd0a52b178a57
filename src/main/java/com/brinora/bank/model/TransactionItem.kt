/*
 * One transaction row, whose amount text carries its own sign beside the incoming flag.
 */
package com.brinora.bank.model

data class TransactionItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val amount: String,
    val date: String,
    val incoming: Boolean
)
