/*
 * Serializable challenge data whose two timestamps are optional strings that default to null.
 */
package com.brinora.bank.data

import kotlinx.serialization.Serializable

@Serializable
data class EmailCodeChallenge(
    val challengeId: String,
    val expiresAt: String? = null,
    val resendAt: String? = null
)
