/*
 * The four main tabs, each paired with its display title.
 */
package com.brinora.bank.model

enum class AppTab(val title: String) { Home("Home"), Wallet("Wallet"), Payments("Payments"), Profile("Profile") }
