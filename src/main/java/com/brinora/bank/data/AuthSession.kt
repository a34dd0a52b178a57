/*
 * Serializable session holding the user, both tokens and an optional access expiry.
 */
package com.brinora.bank.data

import kotlinx.serialization.Serializable

@Serializable
data class AuthSession(
    val user: UserProfile,
    val accessToken: String,
    val refreshToken: String,
    val accessExpiresAt: String? = null,
)
