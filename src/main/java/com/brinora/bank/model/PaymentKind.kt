/*
 * Three payment options, each with a title and subtitle for display.
 */
package com.brinora.bank.model

enum class PaymentKind(val title: String, val subtitle: String) {
    Bank("Bank transfer", "To any bank account"),
    Card("Card payment", "Use •••• 3190"),
    Request("Request money", "Create a secure request link")
}
