/*
 * Ten sheet destinations, each carrying its display title, covering cards, transactions, spending,
 * profile, settings, scanning, recipients and deletion.
 */
package com.brinora.bank.model

enum class SheetRoute(val title: String) {
    CardDetails("Card details"), AddCard("Add a card"), Transaction("Transaction"),
    Transactions("Transactions"), Spending("Spending insight"), ProfileRow("Account details"),
    Settings("Settings"), Scan("Scan to pay"), AddRecipient("Add recipient"),
    DeleteAccount("Delete account")
}
