/*
 * Fixed sample data: a demo profile, three recipients, three transactions and two cards, each
 * built from preformatted display strings, plus a helper that yields a throwable's message or a
 * fallback.
 */
package com.brinora.bank.model

import com.brinora.bank.R
import com.brinora.bank.data.UserProfile

internal val demoUser = UserProfile(id = "demo", email = "sam.rivera@bank.example", displayName = "Sam Rivera")

/**
 * Arguments follow the Recipient constructor order, so the avatar is a drawable resource ID and
 * the final flag marks incoming money.
 */
val recipients = listOf(
    Recipient("maya", "Maya", "Maya Chen", R.drawable.maya_avatar, "Aug 18, 2026", "+$85.00", true),
    Recipient("noah", "Noah", "Noah Williams", R.drawable.noah_avatar, "Aug 15, 2026", "−$120.00", false),
    Recipient("lina", "Lina", "Lina Park", R.drawable.lina_avatar, "Aug 12, 2026", "+$45.00", true),
)

/**
 * Each amount's sign is part of its text, so the sign and the incoming flag must be changed
 * together to stay consistent.
 */
val transactions = listOf(
    TransactionItem("apple", "Apple Services", "Subscription · 10:21 AM", "−$9.99", "Aug 20, 2026 · 10:21 AM", false),
    TransactionItem("salary", "Salary", "Income · 08:30 AM", "+$3,200.00", "Aug 20, 2026 · 08:30 AM", true),
    TransactionItem("coffee", "Coffee House", "Dining · 07:45 AM", "−$4.75", "Aug 20, 2026 · 07:45 AM", false),
)

val cards = listOf(
    BankCard(CardId.Primary, "Everyday card", "3190", "SAM RIVERA", "09/29", "$18,240.50"),
    BankCard(CardId.Travel, "Travel card", "8031", "SAM RIVERA", "11/30", "$6,440.42"),
)

// Uses the fallback when the message is missing or blank.
internal fun Throwable.safeMessage(fallback: String) = message?.takeIf(String::isNotBlank) ?: fallback
