/*
 * Two account kinds, each carrying the title shown for it.
 */
package com.brinora.bank.model

enum class AccountKind(val title: String) { Personal("Personal"), Business("Business") }
