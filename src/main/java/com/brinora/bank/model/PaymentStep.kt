/*
 * The stages a payment can be in: start, amount, review, success.
 */
package com.brinora.bank.model

enum class PaymentStep { Start, Amount, Review, Success }
