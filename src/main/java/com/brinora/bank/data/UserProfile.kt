package com.brinora.bank.data

import kotlinx.serialization.Serializable

@Serializable
data class UserProfile(
    val id: String,
    val email: String,
    val displayName: String = email.substringBefore('@'),
    val emailVerifiedAt: String? = null,
    val status: String = "active",
)
