/*
 * Serializable request body pairing an email with a purpose that defaults to register_or_login.
 */
package com.brinora.bank.data

import kotlinx.serialization.Serializable

@Serializable
data class EmailCodeRequest(
    val email: String,
    val purpose: String = "register_or_login",
)
