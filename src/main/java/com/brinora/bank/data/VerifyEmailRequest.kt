/*
 * Serializable request carrying a challenge ID and code, with an optional display name.
 */
package com.brinora.bank.data

import kotlinx.serialization.Serializable

@Serializable
data class VerifyEmailRequest(
    val challengeId: String,
    val code: String,
    val displayName: String? = null,
)
